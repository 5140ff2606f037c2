/*
 * Keeps an ordered list of alias entries that map a Class, and optionally a name, to an alias
 * string, and back again. Lookup takes two steps. First, m_find scans from the front and returns
 * the index of the first matching entry, or -1. Then the m_get_ methods read that index, checking
 * the match again before they return. The constructor flag decides once, for every entry, whether
 * names take part. m_add never checks for duplicates, so a later entry with the same key is hidden
 * by the earlier one.
 */
package hob.HOBXml.utils;

import java.util.ArrayList;

public class AliasList
{


  /**
   * One mapping. str_name is stored and compared only when bo_withname is set; otherwise it stays
   * "".
   */
  private class Alias
  {

    private String str_name = "";
    private String str_alias = "";
    private Class my_class = null;
    private boolean bo_withname = false;

    public Alias(boolean bo_in_withname)
    {
      bo_withname = bo_in_withname;
    }

    public void m_set(String str_new_alias, Class my_new_class, String str_new_name)
    {
      str_alias = str_new_alias;
      my_class = my_new_class;
      if (bo_withname)
      {
        str_name = str_new_name;
      }
    }

    /**
     * With names on, a null name matches any name, so m_equals(Foo.class, null) matches the first
     * Foo entry whatever its name. With names off, only the class counts.
     */
    public boolean m_equals(Class my_new_class, String str_new_name)
    {
      if (my_new_class.equals(my_class))
      {
        if (bo_withname)
        {
          if (str_new_name == null)
          {
            return true;
          }
          else
          {
            if (str_new_name.compareTo(str_name)==0)
            {
              return true;
            }
          }
        }
        else
        {
          return true;
        }
      }
      return false;
    }

    public boolean m_equals(String str_new_alias)
    {
      if (str_new_alias.compareTo(str_alias)==0)
      {
        return true;
      }
      return false;
    }

    /**
     * Uses the same match rule as m_equals(Class, String), but returns the alias instead of true,
     * or null on a mismatch.
     */
    public String m_get_alias(Class my_new_class, String str_new_name)
    {
      if (my_new_class.equals(my_class))
      {
        if (!bo_withname)
        {
          return str_alias;
        }
        else
        {
          if (str_new_name == null || str_new_name.compareTo(str_name)==0)
          {
            return str_alias;
          }
        }
      }
      return null;
    }

    /**
     * Returns null in a list built without names, even when the alias matches.
     */
    public String m_get_name(String str_new_alias)
    {
      if (bo_withname)
      {
        if (str_new_alias.compareTo(str_alias)==0)
        {
          return str_name;
        }
      }
      return null;
    }

    public Class m_get_class(String str_new_alias)
    {
      if (str_new_alias.compareTo(str_alias)==0)
      {
        return my_class;
      }
      return null;
    }
  }

  private boolean bo_withname = false;
  private ArrayList ds_our_list;

  public AliasList(boolean bo_new_withname)
  {
    bo_withname = bo_new_withname;
    ds_our_list = new ArrayList();
  }

  public void m_add(String str_alias, Class my_class)
  {
    m_add(str_alias, my_class, null);
  }

  public void m_add(String str_alias, Class my_class, String str_name)
  {
    Alias my_new_entry = new Alias(bo_withname);
    my_new_entry.m_set(str_alias, my_class, str_name);
    ds_our_list.add(my_new_entry);
  }

  /**
   * Passes a null name, so in a name-aware list this finds the first entry for the class whatever
   * its name.
   */
  public int m_find(Class my_class)
  {
    return m_find(my_class, null);
  }

  public int m_find(Class my_class, String str_name)
  {
    int in_ret = -1;
    for (int in_pos = 0; in_pos < ds_our_list.size(); in_pos++)
    {
      Alias my_entry = (Alias) ds_our_list.get(in_pos);
      if (my_entry.m_equals(my_class, str_name))
      {
        in_ret = in_pos;
        break;
      }
    }
    return in_ret;
  }

  public int m_find(String str_alias)
  {
    int in_ret = -1;
    for (int in_pos = 0; in_pos < ds_our_list.size(); in_pos++)
    {
      Alias my_entry = (Alias) ds_our_list.get(in_pos);
      if (my_entry.m_equals(str_alias))
      {
        in_ret = in_pos;
        break;
      }
    }
    return in_ret;
  }

  public String m_get_alias(int in_pos, Class my_class)
  {
    return m_get_alias(in_pos, my_class, null);
  }

  /**
   * An out-of-range index, such as -1 from a failed m_find, returns the passed name unchanged;
   * with the two-argument overload that name is null. Example: with entry ("a", Foo.class, "x") at
   * 0, m_get_alias(0, Foo.class, "y") is null and m_get_alias(-1, Foo.class, "y") is "y".
   */
  public String m_get_alias(int in_pos, Class my_class, String str_name)
  {
    if (in_pos > -1 && in_pos < ds_our_list.size())
    {
      Alias my_entry = (Alias) ds_our_list.get(in_pos);
      return my_entry.m_get_alias(my_class, str_name);
    }
    return str_name;
  }

  /**
   * Returns null for an out-of-range index or for an alias that does not match that entry.
   */
  public String m_get_name(int in_pos, String str_alias)
  {
    if (in_pos > -1 && in_pos < ds_our_list.size())
    {
      Alias my_entry = (Alias) ds_our_list.get(in_pos);
      return my_entry.m_get_name(str_alias);
    }
    return null;
  }

  public Class m_get_class(int in_pos, String str_alias)
  {
    if (in_pos > -1 && in_pos < ds_our_list.size())
    {
      Alias my_entry = (Alias) ds_our_list.get(in_pos);
      return my_entry.m_get_class(str_alias);
    }
    return null;
  }

}
