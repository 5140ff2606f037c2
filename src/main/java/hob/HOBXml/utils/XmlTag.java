/*
 * Collects one element's name, attributes and text during SAX parsing. After m_close_tag every
 * setter is ignored, which freezes the tag for the evaluator.
 */
package hob.HOBXml.utils;

import org.xml.sax.Attributes;

public class XmlTag
{

  private String str_name = null;
  private Attributes attributes = null;
  private String str_value = null;
  private boolean bo_is_closed = false;

  public void m_set_name(String new_name)
  {
    if (bo_is_closed == false)
    {
      str_name = new_name;
    }
  }

  public void m_set_attr(Attributes new_attributes)
  {
    if (bo_is_closed == false)
    {
      attributes = new_attributes;
    }
  }

  /**
   * The value stays null until text arrives; after that, chunks are appended, because SAX may
   * split one text node across several characters calls.
   */
  public void m_add_val(String str_string)
  {
    if (bo_is_closed == false)
    {
      if (str_value == null)
      {
        str_value = "";
      }
      str_value = new StringBuffer().append(str_value).append(str_string).toString();
    }
  }

  public void m_close_tag()
  {
    bo_is_closed = true;
  }

  public String m_get_name()
  {
    return str_name;
  }

  public String m_get_val()
  {
    return str_value;
  }

  public boolean m_is_closed()
  {
    return bo_is_closed;
  }
}
