/*
 * Writes an object as indented XML text by reflection. An element named after the class, or its
 * alias, wraps one element per declared field, each holding the field's escaped toString text.
 * Fields of a known list type are expanded by calling m_to_xml on each element one level deeper.
 * in_num_tabs is the shared depth, raised and lowered in pairs around each step.
 */
package hob.HOBXml;

import hob.HOBXml.utils.XmlHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class HOBToXml{
    private XmlHelper ds_helper;
    /**
     * Current nesting depth, which m_add_tabs turns into indentation.
     */
    private int in_num_tabs;

    public HOBToXml(XmlHelper h){
        ds_helper = h;
        in_num_tabs = 0;
    }

    public String m_to_xml(Object o) throws Exception{
        Field f[] = null;
        String value = null;
        boolean field_has_value = false;
        String field_text = "", xml_text = "";
        String var;

        String class_name = m_get_cname(o);
        // An empty name leaves the fields without a wrapping element.
        if(class_name.length() > 0){
            xml_text += m_add_tabs();
            xml_text += "<" + class_name + ">" + "\n";
        }

        // Only fields declared by the object's own class are written, not inherited ones.
        f = o.getClass().getDeclaredFields();
        for(int i = 0;i < f.length;i++){
            if(m_is_transient(f[i]) || m_is_omitted(o, f[i])) continue;
            var = m_get_fname(o, f[i]);
            // Implicit list fields get an empty name, so their elements are written directly
            // inside the class element.
            if(var.length() > 0){
                in_num_tabs++;
                field_text += m_add_tabs();
                field_text += "<" + var + ">";
            }
            if((value = m_get_fvalue(o, f[i])) != null && value.length() > 0){
                // Nested XML, such as list contents, starts on its own line after the opening tag.
                if(var.length() > 0 && value.trim().startsWith("<"))
                    field_text += "\n";
                field_text += value;
                field_has_value = true;
            }
            if(var.length() > 0){
                in_num_tabs--;
                field_text += "</" + var + ">" + "\n";
            }
            // fields without a value are left out entirely
            if(field_has_value)
                xml_text += field_text;
            field_has_value = false;
            field_text = "";
        }
        if(class_name.length() > 0){
            xml_text += m_add_tabs();
            xml_text += "</" + class_name + ">" + "\n";
        }

        return xml_text;
    }

    private boolean m_is_transient(Field f){
        if((f.getModifiers() & Modifier.TRANSIENT) == Modifier.TRANSIENT)
            return true;
        else
            return false;
    }

    private boolean m_is_omitted(Object o, Field f){
        if(ds_helper.ds_omit_fields.m_find(o.getClass(),f.getName()) > -1){
            return true;
        }else{
            return false;
        }
    }

    private String m_get_cname(Object o){
        String class_name = o.getClass().getName();
        int index = -1;
        if((index = ds_helper.ds_class_aliases.m_find(o.getClass())) > -1){
            class_name = ds_helper.ds_class_aliases.m_get_alias(index, o.getClass());
        }
        return ds_helper.m_escape(class_name);
    }

    private String m_get_fname(Object o, Field f){
        String name = f.getName();
        int index = -1;
        // A registered implicit list returns an empty name, so no wrapper tag is written for it.
        if(ds_helper.ds_implicit_list.m_find(o.getClass(), name) > -1){
            return "";
        }else if((index = ds_helper.ds_field_aliases.m_find(o.getClass(), name)) > -1){
            name = ds_helper.ds_field_aliases.m_get_alias(index, o.getClass(), name);
        }
        return ds_helper.m_escape(name);
    }

    private String m_get_fvalue(Object o, Field f){
        String string_value = null;
        Object value;
        try{
            f.setAccessible(true);
            if((value = f.get(o)) != null){
                // Only known list types recurse; any other object, nested objects included, is
                // written by its toString.
                if(ds_helper.m_is_known_list(f.getType().getName())){
                    string_value = m_handle_list(value);
                }else{
                    string_value = value.toString();
                    string_value = ds_helper.m_escape(string_value);
                }
            }
        }catch(Exception e){
            string_value = null;
            e.printStackTrace();
        }
        return string_value;
    }

    private String m_handle_list(Object o) throws Exception{
        String text = "";
        List l = (List)o;
        int i = 0;
        for(i = 0;i < l.size();i++){
            in_num_tabs++;
            text += m_to_xml(l.get(i));
            in_num_tabs--;
        }
        // Indents the field's closing tag, which follows the list, to the field's own depth.
        if(i > 0)
            text += m_add_tabs();
        return text;
    }

    private String m_add_tabs(){
        String tabs = "";
        // TABWIDTH spaces per level, e.g. depth 3 gives three times TABWIDTH spaces.
        for(int i = 0;i < ds_helper.TABWIDTH * in_num_tabs;i++){
            tabs += " ";
        }
        return tabs;
    }
}
