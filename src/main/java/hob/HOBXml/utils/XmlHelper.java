/*
 * Escapes and unescapes text for XML through one ordered table of substring replacements, and
 * holds the alias lists and a list-type check. m_escape turns the markup characters into entities
 * and swaps "_" and "$" for replacers given to the constructor. m_unescape reverses only the "_"
 * and "$" swaps. Both scan left to right, replacing the earliest match on each pass and resuming
 * after the inserted text, so inserted text is never scanned again.
 */
package hob.HOBXml.utils;

public class XmlHelper
{

  /**
   * Holds the best candidate of one scan pass: in_elem indexes dsr_replace_list and in_pos is the
   * match offset; -1 means nothing found yet.
   */
  private class ElementFoundPos
  {
    
    public int in_elem = -1;
    public int in_pos = -1;
  }

  private final HobReplace LOWERTHAN = new HobReplace("<","&lt;");
  private final HobReplace GREATERTHAN = new HobReplace(">","&gt;");
  private final HobReplace AMPERSAND = new HobReplace("&","&amp;");
  private final String[] LISTTYPES =
  {"java.util.List"};

  public final int TABWIDTH = 2;
  /**
   * The field, implicit-list and omit lists match by class plus name; the class aliases match by
   * class alone.
   */
  public AliasList ds_field_aliases = new AliasList(true);
  public AliasList ds_class_aliases = new AliasList(false);
  public AliasList ds_implicit_list = new AliasList(true);
  public AliasList ds_omit_fields = new AliasList(true);

  private HobReplace[] dsr_replace_list = new HobReplace[5];

  /**
   * Table order breaks ties, because a later entry replaces the held candidate only when its
   * search string is strictly longer. In m_unescape, two replacers found at the same offset
   * resolve to the longer one, or to the "_" entry when they are equal in length.
   */
  public XmlHelper(String str_dollar_replacer, String str_underline_replacer)
  {
    dsr_replace_list[0] = LOWERTHAN;
    dsr_replace_list[1] = GREATERTHAN;
    dsr_replace_list[2] = new HobReplace("_", str_underline_replacer);
    dsr_replace_list[3] = new HobReplace("$", str_dollar_replacer);
    dsr_replace_list[4] = AMPERSAND;
  }

  /**
   * Uses exact string comparison, so only the name "java.util.List" itself counts, not
   * implementing classes such as "java.util.ArrayList".
   */
  public boolean m_is_known_list(String str_new_type)
  {
    for (int in_counter = 0; in_counter < LISTTYPES.length; in_counter++)
    {
      if (str_new_type.compareTo(LISTTYPES[in_counter]) == 0)
      {
        return true;
      }
    }
    return false;
  }

  public String m_escape(String str_new_value)
  {
    if (str_new_value == null)
    {
      return null;
    }
    int irl_length = dsr_replace_list.length;

    int in_counter = 0;
    int in_backpos = 0;
    String str_org = null;
    String str_repl = null;
    int in_pos = -1;
    ElementFoundPos my_pos = new ElementFoundPos();

    // Example: "a<b&" becomes "a&lt;b&" with in_backpos 5, which skips the "&" just inserted. The
    // next pass finds "&" at 6, giving "a&lt;b&amp;", and the pass after that finds nothing and
    // ends the loop.
    while (in_backpos > -1)
    {
      for (in_counter = 0; in_counter < irl_length; in_counter++)
      {
        str_org = dsr_replace_list[in_counter].m_get_org();
        in_pos = str_new_value.indexOf(str_org, in_backpos);
        // A held -1 is overwritten by any result, found or not, so entries that miss leave the
        // slot open for a later entry that hits.
        if (my_pos.in_pos == -1)
        {
          my_pos.in_pos = in_pos;
          my_pos.in_elem = in_counter;
        }
        else
        {
          if (in_pos > -1)
          {
            if (my_pos.in_pos > in_pos)
            {
              my_pos.in_pos = in_pos;
              my_pos.in_elem = in_counter;
            }
            else if (my_pos.in_pos == in_pos)
            {
              if (str_org.length() > dsr_replace_list[my_pos.in_elem].m_get_org().length())
              {
                my_pos.in_elem = in_counter;
              }
            }
          }
        }
      }

      if (my_pos.in_pos > -1)
      {
        str_org = dsr_replace_list[my_pos.in_elem].m_get_org();
        str_repl = dsr_replace_list[my_pos.in_elem].m_get_repl();
        str_new_value = new StringBuffer().append(str_new_value.substring(0, my_pos.in_pos)).
                append(str_repl).append(str_new_value.substring(my_pos.in_pos + str_org.length())).toString();
        in_backpos = my_pos.in_pos + str_repl.length();
        my_pos.in_elem = -1;
        my_pos.in_pos = -1;
      }
      else
      {
        in_backpos = -1;
      }
    }
    return str_new_value;
  }

  /**
   * Mirrors m_escape on the replacement side of the table: each pass finds the earliest replacer
   * string from in_backpos and puts the original back.
   */
  public String m_unescape(String str_new_value)
  {
    if (str_new_value == null)
    {
      return null;
    }

    int irl_length = dsr_replace_list.length;
    int in_pos = -1;
    int in_counter = 0;
    int in_backpos = 0;
    String str_org = null;
    String str_repl = null;
    ElementFoundPos my_pos = new ElementFoundPos();

    while (in_backpos > -1)
    {
      for (in_counter = 0; in_counter < irl_length; in_counter++)
      {
        // the SAX parser has already turned &lt; &gt; &amp; back into < > &
        if (dsr_replace_list[in_counter] == LOWERTHAN || dsr_replace_list[in_counter] == GREATERTHAN
                || dsr_replace_list[in_counter] == AMPERSAND)
        {
          continue;
        }
        str_repl = dsr_replace_list[in_counter].m_get_repl();
        in_pos = str_new_value.indexOf(str_repl, in_backpos);
        if (my_pos.in_pos == -1)
        {
          my_pos.in_pos = in_pos;
          my_pos.in_elem = in_counter;
        }
        else
        {
          if (in_pos > -1)
          {
            if (my_pos.in_pos > in_pos)
            {
              my_pos.in_pos = in_pos;
              my_pos.in_elem = in_counter;
            }
            else if (my_pos.in_pos == in_pos)
            {
              if (str_repl.length() > dsr_replace_list[my_pos.in_elem].m_get_repl().length())
              {
                my_pos.in_elem = in_counter;
              }
            }
          }
        }
      }

      if (my_pos.in_pos > -1)
      {
        str_repl = dsr_replace_list[my_pos.in_elem].m_get_repl();
        str_org = dsr_replace_list[my_pos.in_elem].m_get_org();
        str_new_value = new StringBuffer().append(str_new_value.substring(0, my_pos.in_pos)).
                append(str_org).append(str_new_value.substring(my_pos.in_pos + str_repl.length())).toString();
        // Resuming just after the restored character means it is never read again as part of
        // another replacer.
        in_backpos = my_pos.in_pos + str_org.length();
        my_pos.in_elem = -1;
        my_pos.in_pos = -1;
      }
      else
      {
        in_backpos = -1;
      }
    }
    return str_new_value;
  }
}
