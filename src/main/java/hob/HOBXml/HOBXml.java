/*
 * Front end that builds one XmlHelper and shares it between HOBToXml and HOBFromXml, so aliases
 * registered here apply to both writing and reading. Omitted fields are consulted only when
 * writing.
 */
package hob.HOBXml;

import hob.HOBXml.utils.XmlHelper;

public class HOBXml{
    private XmlHelper ds_helper;
    private HOBToXml ds_to_xml;
    private HOBFromXml ds_from_xml;

    public HOBXml(String prefix, String suffix){
        ds_helper = new XmlHelper(prefix, suffix);
        ds_to_xml = new HOBToXml(ds_helper);
        ds_from_xml = new HOBFromXml(ds_helper);
    }

    public HOBXml(){
        // Default prefix and suffix handed to XmlHelper.
        this("_", "__");
    }

    public Object m_from_xml(String xml) throws Exception{
        return ds_from_xml.m_from_xml(xml);
    }

    public String m_to_xml(Object o) throws Exception{
        return ds_to_xml.m_to_xml(o);
    }

    public void m_add_class_alias(String name, Class c){
        ds_helper.ds_class_aliases.m_add(name, c);
    }

    public void m_add_omit_field(Class c, String field_name){
        ds_helper.ds_omit_fields.m_add("", c, field_name);
    }
}
