/*
 * Tests HOBXml and its helper classes by writing fixture objects with m_to_xml and reading them
 * back with m_from_xml. They check the exact output layout, every primitive and wrapper type,
 * nested objects and lists, escaping, readResolve, aliases, omitted fields, name replacers and
 * reuse of one instance across documents. The expected names show the default naming: the '$' in a
 * nested class name becomes '_', and each '_' in a field name becomes '__'.
 */
package hob.HOBXml;

import static org.junit.Assert.*;

import hob.HOBXml.utils.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HOBXmlTest{
    public static class Pet{
        public String name;

        public Pet(String n){
            name = n;
        }
    }

    public static class Owner{
        /**
         * Holds &, < and > so the output must escape them, as a&amp;&lt;b&gt; in the expected
         * text.
         */
        public String my_name = "a&<b>";
        /**
         * Transient, and writesObjectAsXml expects no element for it.
         */
        public transient int in_secret = 7;
        /**
         * Null, and the expected output has no element for it either.
         */
        public String str_note = null;
        public List pets = new ArrayList();
    }

    /**
     * Has one field for each primitive and wrapper type. The wrappers start null and are set only
     * in readsObjectFromXml.
     */
    public static class AllTypes{
        public String s = "text";
        public byte by = 1;
        public int i = 1;
        public long l = 2L;
        public double d = 3.5;
        public boolean bo = true;
        public char c = 'x';
        public short sh = 4;
        public float f = 5.5f;
        public Integer in = Integer.valueOf(6);
        public Byte wby;
        public Short wsh;
        public Long wl;
        public Float wf;
        public Double wd;
        public Boolean wbo;
        public Character wc;
        public List pets = new ArrayList();
    }

    public static class Resolved{
        public int i = 1;

        /**
         * Overwrites the value that was read (1) with 42, so callsReadResolve can tell whether the
         * reader called it.
         */
        private Object readResolve(){
            i = 42;
            return this;
        }
    }

    public static class Address{
        public String city;
    }

    /**
     * Has no initializers, so address and pets stay null unless the reader creates them.
     */
    public static class Person{
        public String name;
        public Address address;
        public int age;
        public List pets;
    }

    /**
     * Pets are added in the order Rex, Tom, and later tests read index 1 to check that this order
     * is kept.
     */
    private static Owner m_owner(){
        Owner o = new Owner();
        o.pets.add(new Pet("Rex"));
        o.pets.add(new Pet("Tom"));
        return o;
    }

    @Test
    public void writesObjectAsXml() throws Exception{
        // Expected root name: the package, the outer class and '_' in place of '$'.
        String p = "hob.HOBXml.HOBXmlTest_";
        // Expects two-space indentation per level, one element per line and a final newline. No
        // element appears for in_secret or str_note.
        assertEquals("<" + p + "Owner>\n"
                + "  <my__name>a&amp;&lt;b&gt;</my__name>\n"
                + "  <pets>\n"
                + "    <" + p + "Pet>\n      <name>Rex</name>\n    </" + p + "Pet>\n"
                + "    <" + p + "Pet>\n      <name>Tom</name>\n    </" + p + "Pet>\n"
                + "  </pets>\n"
                + "</" + p + "Owner>\n", new HOBXml().m_to_xml(m_owner()));
    }

    @Test
    public void readsObjectFromXml() throws Exception{
        // Every value differs from its initializer, so a field the reader failed to set would fail
        // its assertion.
        AllTypes a = new AllTypes();
        a.s = "other";
        a.by = 65;
        a.i = -1;
        a.l = 1234567890123L;
        a.d = -2.25;
        a.bo = false;
        a.c = 'q';
        a.sh = -7;
        a.f = 0.5f;
        a.in = Integer.valueOf(99);
        a.wby = 1; a.wsh = 2; a.wl = 3L; a.wf = 4.5f; a.wd = 5.5; a.wbo = true; a.wc = 'w';
        a.pets.add(new Pet("Rex"));
        AllTypes b = (AllTypes)new HOBXml().m_from_xml(new HOBXml().m_to_xml(a));
        assertEquals("other", b.s);
        assertEquals(65, b.by);
        assertEquals(-1, b.i);
        assertEquals(1234567890123L, b.l);
        assertEquals(-2.25, b.d, 0);
        assertFalse(b.bo);
        assertEquals('q', b.c);
        assertEquals(-7, b.sh);
        assertEquals(0.5f, b.f, 0);
        assertEquals(Integer.valueOf(99), b.in);
        // All seven wrapper fields are compared in one string.
        assertEquals("1 2 3 4.5 5.5 true w", b.wby + " " + b.wsh + " " + b.wl + " " + b.wf + " " + b.wd + " " + b.wbo + " " + b.wc);
        assertEquals(1, b.pets.size());
        assertEquals("Rex", ((Pet)b.pets.get(0)).name);
    }

    @Test
    public void readsDocumentsOneAfterAnotherWithOneHOBXml() throws Exception{
        // The same instance reads several documents, including a failing one. The last line checks
        // that the failure does not spoil the next read.
        HOBXml x = new HOBXml();
        String pet = x.m_to_xml(new Pet("A"));
        assertEquals("A", ((Pet)x.m_from_xml(pet)).name);
        Owner o = (Owner)x.m_from_xml(x.m_to_xml(m_owner()));
        assertEquals("Tom", ((Pet)o.pets.get(1)).name);
        assertThrows(ClassNotFoundException.class, () -> x.m_from_xml("<no.Such></no.Such>"));
        assertEquals("A", ((Pet)x.m_from_xml(pet)).name);
    }

    @Test
    public void readsEmptyListAsTheClassCreatesIt() throws Exception{
        // A new Owner has an empty pets list, and the read-back object must still hold a non-null
        // empty list.
        Owner o = (Owner)new HOBXml().m_from_xml(new HOBXml().m_to_xml(new Owner()));
        assertNotNull(o.pets);
        assertTrue(o.pets.isEmpty());
    }

    @Test
    public void readsNestedObjectField() throws Exception{
        HOBXml x = new HOBXml();
        // The aliases let the hand-written input below use short element names instead of full
        // class names.
        x.m_add_class_alias("person", Person.class);
        x.m_add_class_alias("address", Address.class);
        x.m_add_class_alias("pet", Pet.class);
        // The unknown element and its child must be skipped. Person.pets starts null, so the
        // reader has to build that list from the pet elements.
        Person p = (Person)x.m_from_xml("<person><name>N</name><address><unknown><x>1</x></unknown>"
                + "<city>Bonn</city></address><age>3</age><pets><pet><name>Rex</name></pet></pets></person>");
        assertEquals("N", p.name);
        assertEquals("Bonn", p.address.city);
        assertEquals(3, p.age);
        assertEquals("Rex", ((Pet)p.pets.get(0)).name);
    }

    @Test
    public void readsTextWithEntitiesAndSpacesUnchanged() throws Exception{
        // Contains the literal text "&lt;", so a value that was unescaped twice would not compare
        // equal. The single-space Pet checks that whitespace is not trimmed.
        Pet p = new Pet("Tom & Jerry: 1 < 2 > 0, a < > b &lt;");
        assertEquals(p.name, ((Pet)new HOBXml().m_from_xml(new HOBXml().m_to_xml(p))).name);
        assertEquals(" ", ((Pet)new HOBXml().m_from_xml(new HOBXml().m_to_xml(new Pet(" ")))).name);
    }

    @Test
    public void callsReadResolve() throws Exception{
        Resolved r = (Resolved)new HOBXml().m_from_xml(new HOBXml().m_to_xml(new Resolved()));
        assertEquals(42, r.i);
    }

    @Test
    public void rejectsMalformedXmlAndUnknownClass() throws Exception{
        // A truncated document must raise an exception.
        assertThrows(Exception.class, () -> new HOBXml().m_from_xml("<hob.HOBXml.HOBXmlTest_Pet><name>"));
        assertThrows(ClassNotFoundException.class, () -> new HOBXml().m_from_xml("<no.Such></no.Such>"));
    }

    @Test
    public void aliasesClassBothWays() throws Exception{
        HOBXml x = new HOBXml();
        // The alias is used both ways: the writer emits <pet> as the root element, and the reader
        // maps it back to Pet.
        x.m_add_class_alias("pet", Pet.class);
        String xml = x.m_to_xml(new Pet("Rex"));
        assertTrue(xml.startsWith("<pet>\n"));
        assertEquals("Rex", ((Pet)x.m_from_xml(xml)).name);
    }

    @Test
    public void omitsField() throws Exception{
        HOBXml x = new HOBXml();
        // Omission is keyed by class and Java field name (my_name), not by the XML name. The
        // nested pets are still written.
        x.m_add_omit_field(Owner.class, "my_name");
        String xml = x.m_to_xml(m_owner());
        assertFalse(xml.contains("my__name"));
        assertTrue(xml.contains("<name>Rex</name>"));
    }

    @Test
    public void replacesDollarAndUnderscoreWithGivenReplacers() throws Exception{
        HOBXml x = new HOBXml("-", "..");
        Owner o = new Owner();
        o.my_name = "Ann";
        String xml = x.m_to_xml(o);
        assertTrue(xml.startsWith("<hob.HOBXml.HOBXmlTest-Owner>\n  <my..name>Ann</my..name>\n"));
        assertEquals("Ann", ((Owner)x.m_from_xml(xml)).my_name);
    }

    @Test
    public void fieldAliasAndImplicitListThroughXmlHelper() throws Exception{
        // Uses the same replacers the default output shows. One helper is shared by HOBToXml and
        // HOBFromXml, so the alias and the implicit list apply in both directions.
        XmlHelper h = new XmlHelper("_", "__");
        h.ds_field_aliases.m_add("nick", Pet.class, "name");
        // Marks Owner.pets as an implicit list, so its items are written directly inside the owner
        // without a <pets> wrapper.
        h.ds_implicit_list.m_add("", Owner.class, "pets");
        String xml = new HOBToXml(h).m_to_xml(m_owner());
        assertTrue(xml.contains("<nick>Rex</nick>"));
        assertFalse(xml.contains("<pets>"));
        Owner o = (Owner)new HOBFromXml(h).m_from_xml(xml);
        assertEquals(2, o.pets.size());
        assertEquals("Tom", ((Pet)o.pets.get(1)).name);
        // m_find locates the entry for Pet, and m_get_alias then returns "nick" for that entry.
        assertEquals("nick", h.ds_field_aliases.m_get_alias(h.ds_field_aliases.m_find(Pet.class), Pet.class));
        // Registers a second class. Person.pets is null after construction, so reading it back
        // must create a list for the two unwrapped pets.
        h.ds_implicit_list.m_add("", Person.class, "pets");
        Person p = new Person();
        p.pets = o.pets;
        p = (Person)new HOBFromXml(h).m_from_xml(new HOBToXml(h).m_to_xml(p));
        assertEquals("Tom", ((Pet)p.pets.get(1)).name);
    }
}
