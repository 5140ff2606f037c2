/*
 * Builds a shelf holding two books and passes it through one HOBXml instance in both directions.
 * m_to_xml turns the object into a string, and m_from_xml builds a new Shelf from that string.
 * Comparing the two printed lines shows which field values survived the trip.
 */
import hob.HOBXml.HOBXml;

import java.util.ArrayList;
import java.util.List;

// Writes a Shelf with its books as XML, prints it, reads it back and prints what it read.
public class Example{
    public static class Book{
        public String title;

        public Book(String t){
            title = t;
        }
    }

    public static class Shelf{
        public String name = "Kitchen";
        public int rows = 3;
        public List books = new ArrayList();
    }

    public static void main(String[] args) throws Exception{
        Shelf s = new Shelf();
        s.books.add(new Book("Dune"));
        s.books.add(new Book("Emma"));
        HOBXml x = new HOBXml();
        String xml = x.m_to_xml(s);
        System.out.println(xml);
        // The cast holds only because the root element written for s names the Shelf class.
        Shelf r = (Shelf)x.m_from_xml(xml);
        String titles = "";
        // The list is raw, so each element is cast to Book before its title is read. The prefix is
        // empty for the first entry and ", " after it, giving "Dune, Emma".
        for(int i = 0;i < r.books.size();i++)
            titles += (i > 0 ? ", " : "") + ((Book)r.books.get(i)).title;
        System.out.println("read back: name=" + r.name + ", rows=" + r.rows + ", books=[" + titles + "]");
    }
}
