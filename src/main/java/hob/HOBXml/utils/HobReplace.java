/*
 * Holds one substitution pair: an original substring and the text XmlHelper puts in its place when
 * escaping, and swaps back when unescaping.
 */
package hob.HOBXml.utils;

public
class HobReplace
{

  public String str_original = null;
  public String str_replace = null;

  public HobReplace(String str_new_original, String str_new_replace)
  {
    str_original = str_new_original;
    str_replace = str_new_replace;
  }

  public String m_get_org()
  {
    return str_original;
  }

  public String m_get_repl()
  {
    return str_replace;
  }

}
