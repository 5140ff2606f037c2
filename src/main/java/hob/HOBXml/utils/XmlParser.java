/*
 * Feeds SAX events from an XML string to a HOBFromXml evaluator as XmlTag objects, building one
 * CurrentTag at a time. A leaf element reaches the evaluator once, closed, with its name,
 * attributes and text. A parent element reaches it twice. The first time is while it is still
 * open, when its first child starts. The second time is when it ends, closed and carrying only its
 * name.
 */
package hob.HOBXml.utils;

import hob.HOBXml.HOBFromXml;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public
class XmlParser extends DefaultHandler
{

  private XmlTag CurrentTag = new XmlTag();
  private HOBFromXml Evaluator = null;

  public XmlParser(HOBFromXml my_evaluator)
  {
    Evaluator = my_evaluator;
  }

  public void m_parse(String new_xml) throws Exception
  {
    // Parsing runs synchronously, and SAX errors propagate to the caller of m_parse.
    m_get_parser().parse(new InputSource(new StringReader(new_xml)), this);
  }

  private SAXParser m_get_parser() throws Exception
  {
    SAXParserFactory my_factory = SAXParserFactory.newInstance();
    // do not resolve external entities
    my_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    my_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    SAXParser my_parser = my_factory.newSAXParser();
    return (my_parser);
  }

  // sax stuff

  public void startElement(String uri, String localName, String qName, Attributes attributes)
          throws SAXException
  {
    // A tag that already has a name here is the still-open parent. It is handed to the evaluator
    // unclosed before the child takes its place.
    if (CurrentTag.m_get_name() != null)
    {
      Evaluator.m_evaluate_tag(CurrentTag);
      CurrentTag = new XmlTag();
    }
    CurrentTag.m_set_name(qName);
    CurrentTag.m_set_attr(attributes);
  }

  public void endElement(String uri, String localName, String qName)
          throws SAXException
  {
    // After a child closes, CurrentTag is a fresh unnamed tag. So a parent's end tag takes its
    // name from qName and carries no attributes or value.
    if (CurrentTag.m_get_name() == null)
    {
      CurrentTag.m_set_name(qName);
    }
    // Names are compared ignoring case; a mismatch aborts the parse with a SAXException.
    if (qName.length() == CurrentTag.m_get_name().length()
            && qName.compareToIgnoreCase(CurrentTag.m_get_name()) == 0)
    {
      CurrentTag.m_close_tag();
      Evaluator.m_evaluate_tag(CurrentTag);
      CurrentTag = new XmlTag();
    }
    else
    {
      throw new SAXException("invalid XML");
    }
  }

  public void characters(char[] ch, int start, int length)
          throws SAXException
  {
    String str_string = new String(ch, start, length);
    // a value is kept with all its spaces; whitespace before a child tag is never read
    if (CurrentTag.m_get_name() != null)
    {
      CurrentTag.m_add_val(str_string);
    }
  }

}
