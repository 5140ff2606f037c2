/*
 * Stack of objects, each tagged with a type string; only the newest entry can be read or removed.
 */
package hob.HOBXml.utils;

import java.util.Stack;

// object to hold a serialized object while waiting for its fields

public class ObjectList
{

  private Stack OurList = null; // an stack for all objects
  private class hob_object
  {
    public String type;
    public Object obj;
  }

  public ObjectList()
  {
    OurList = new Stack();
  }

  public void m_add( Object new_obj, String new_type )
  {
    hob_object my_new_entry = new hob_object();
    my_new_entry.obj = new_obj;
    my_new_entry.type = new_type;
    OurList.push( my_new_entry );
  }

  /**
   * Returns null when the stack is empty, so callers cannot tell an empty stack from a stored null
   * object.
   */
  public Object m_last_object()
  {
    int in_size = OurList.size();
    if ( in_size > 0 )
    {
      return ( ( hob_object ) OurList.elementAt( in_size - 1 ) ).obj;
    }
    return null;
  }

   public String m_last_type()
  {
    int in_size = OurList.size();
    if (in_size>0)
    {
      return ((hob_object)OurList.elementAt(in_size-1)).type;
    }
    return  null;
  }

  /**
   * On an empty stack, java.util.Stack.pop throws EmptyStackException, so check m_is_empty first.
   */
  public void m_remove_last()
  {
    OurList.pop();
  }

  public boolean m_is_empty()
  {
    return (OurList.empty());
  }

  public int m_size()
  {
    return (OurList.size());
  }

}
