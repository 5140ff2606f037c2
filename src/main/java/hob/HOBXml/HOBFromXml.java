/*
 * Rebuilds an object graph from XML text by reflection, the reverse of HOBToXml. m_from_xml resets
 * the state and hands this instance to XmlParser. Tags that arrive at m_evaluate_tag drive
 * m_eval_tag, which keeps two stacks in step: ds_open_tags holds the open elements, and
 * ds_obj_list holds an object and a type for each level being filled. Class aliases, field
 * aliases, implicit lists and escaping come from the shared XmlHelper. If one entry is left when
 * parsing ends, that root object is the result, passed through its readResolve if it declares one.
 */
package hob.HOBXml;

import hob.HOBXml.utils.ObjectList;
import hob.HOBXml.utils.XmlHelper;
import hob.HOBXml.utils.XmlParser;
import hob.HOBXml.utils.XmlTag;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class HOBFromXml{
    private XmlHelper ds_helper;
    /**
     * Open element tags. Outside implicit lists its size matches ds_obj_list's, and the end-tag
     * branch relies on that to know how many entries to drop.
     */
    private Stack ds_open_tags;
    private ObjectList ds_obj_list;

    /**
     * Holds the first failure from any tag; once it is set, later tags are ignored and m_from_xml
     * rethrows it.
     */
    private Exception MyException;

    public HOBFromXml(XmlHelper h){
        ds_helper = h;
    }

    public Object m_from_xml(String xmlString) throws Exception{
        // State is rebuilt on every call, so one instance can be reused for several documents, one
        // at a time.
        ds_obj_list = new ObjectList();
        ds_open_tags = new Stack();
        MyException = null;
        new XmlParser(this).m_parse(xmlString);
        if(MyException != null) throw MyException;
        return m_get_object();
    }

    /**
     * Catches rather than throws so parsing can run on; after the first error the remaining tags
     * are skipped.
     */
    public void m_evaluate_tag(XmlTag tag){
        if(MyException == null){
            try{
                m_eval_tag(tag);
            }catch(Exception e){
                e.printStackTrace();
                MyException = e;
            }
        }

    }

    private void m_eval_tag(XmlTag tag) throws Exception{
        String var_name = m_get_name(tag);
        String var_value = m_get_value(tag);
        Object var, parent_object;
        String var_type, parent_type;
        String il_name = null;
        // Handles the very first tag, when both stacks are empty. After the root closes,
        // ds_open_tags is empty again but ds_obj_list still holds the root, so this branch is not
        // entered again.
        if(ds_obj_list.m_is_empty() && ds_open_tags.size() < 1){//beginning
            // The root tag names its class, either as an alias or as a fully qualified name.
            var = m_create_object(var_name);
            var_type = m_get_type(var, var_name);
            ds_obj_list.m_add(var, var_type);
            ds_open_tags.push(tag);
        }else{//normal work
            parent_object = ds_obj_list.m_last_object();
            parent_type = ds_obj_list.m_last_type();
            if(tag.m_is_closed()){
                // An end tag with no value that matches the innermost open element closes that
                // element. Any other closed tag, such as <age>5</age>, is a leaf whose text is
                // parsed into the parent's field.
                if(tag.m_get_val() == null && m_is_last_opened(tag)){
                    //remove everything up to current tag
                    while(ds_open_tags.size() != ds_obj_list.m_size()){
                        ds_obj_list.m_remove_last();
                        parent_object = ds_obj_list.m_last_object();
                        parent_type = ds_obj_list.m_last_type();
                    }
                    // The root entry is kept so m_get_object can still find it after the root's
                    // own end tag.
                    if(ds_obj_list.m_size() > 1)
                        ds_obj_list.m_remove_last();
                    ds_open_tags.pop();
                }else{
                    m_set_field(parent_object, var_name, var_value);
                }
            }else{
                ds_open_tags.push(tag);
                // The child tag matches a field of the parent. A known list field is reused or
                // given a new ArrayList; otherwise a new object is created. Either way it is
                // stored into the field and becomes the new level.
                if(m_is_variable(parent_object, var_name)){
                    var_type = m_get_type(parent_object, var_name);
                    if(ds_helper.m_is_known_list(var_type)){
                        var = m_get_variable(parent_object, var_name);
                        if(var == null) var = new ArrayList();
                        m_set_field(parent_object, var_name, var);
                        ds_obj_list.m_add(var, var_type);
                    }else{
                        // The class comes from the tag name, not from the field's declared type.
                        var = m_create_object(var_name);
                        m_set_field(parent_object, var_name, var);
                        ds_obj_list.m_add(var, var_type);
                    }
                }else if(parent_type.equalsIgnoreCase("java.util.List")){
                    var = m_create_object(var_name);
                    ((List)parent_object).add(var);
                    ds_obj_list.m_add(var, parent_type);
                }else if((il_name = m_implicit_list(parent_object)).length() > 0 && 
                    m_is_variable(parent_object, il_name)){
                    String implicit_type = m_get_type(parent_object, il_name);
                    if(implicit_type.equalsIgnoreCase("java.util.List")){
                        var=m_get_variable(parent_object, il_name);
                        if(var == null) var = new ArrayList();
                        m_set_field(parent_object, il_name, var);
                        ds_obj_list.m_add(var, implicit_type);
                        // Both the list and the element are pushed for this one tag, which is why
                        // the end-tag loop trims ds_obj_list back to the open-tag count.
                        var = m_create_object(var_name);
                        ((List)ds_obj_list.m_last_object()).add(var);
                        ds_obj_list.m_add(var, "java.util.List");
                    }else{
                        var = m_create_object(il_name);
                        m_set_field(parent_object, il_name, var);
                        ds_obj_list.m_add(var, implicit_type);
                    }
                    
                }else{//unknown element: what it holds goes to its parent
                    // Pushing the parent again keeps the stacks in step while fields inside this
                    // element land on the parent.
                    ds_obj_list.m_add(parent_object, parent_type);
                }
            }
        }

    }

    /**
     * Matches by tag name only, ignoring case.
     */
    private boolean m_is_last_opened(XmlTag tag){
        if(((XmlTag)ds_open_tags.lastElement()).m_get_name().compareToIgnoreCase(
                    tag.m_get_name()) == 0)
            return true;
        else
            return false;
    }

    private String m_get_name(XmlTag tag){
        String name = tag.m_get_name();
        int index = -1;
        name = ds_helper.m_unescape(name);
        // Field aliases map the XML name back to the Java field name.
        if((index = ds_helper.ds_field_aliases.m_find(name)) > -1){
            name = ds_helper.ds_field_aliases.m_get_name(index, name);
        }
        return name;
    }

    private String m_get_value(XmlTag tag){
        String value = tag.m_get_val();
        return ds_helper.m_unescape(value);
    }

    private String m_implicit_list(Object o){
        String name = "";
        int index = -1;
        // Stays the empty string when the class has no implicit list; callers test its length.
        if((index = ds_helper.ds_implicit_list.m_find(o.getClass())) > -1){
            name = ds_helper.ds_implicit_list.m_get_name(index, "");
        }
        return name;
    }

    /**
     * Returns null when the field is missing or unreadable, after printing the error.
     */
    private Object m_get_variable(Object o, String field_name){
        Object value = null;
        try{
            Field f = o.getClass().getDeclaredField(field_name);
            f.setAccessible(true);
            value = f.get(o);
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Converts text by the field's declared type. Primitives and their wrappers are parsed;
     * boolean is true only for exactly "true"; char takes the first character; any other type
     * receives the string itself. On a parse or reflection error the trace is printed and the
     * field keeps its value.
     */
    private void m_set_field(Object o, String field_name, String value){
        try{
            Field f = o.getClass().getDeclaredField(field_name);
            f.setAccessible(true);
            String type = f.getType().getName();
            if(type.compareTo("byte") == 0){
                f.setByte(o, Byte.parseByte(value));
            }else if(type.compareTo("short") == 0){
                f.setShort(o, Short.parseShort(value));
            }else if(type.compareTo("int") == 0){
                f.setInt(o, Integer.parseInt(value));
            }else if(type.compareTo("long") == 0){
                f.setLong(o, Long.parseLong(value));
            }else if(type.compareTo("float") == 0){
                f.setFloat(o, Float.parseFloat(value));
            }else if(type.compareTo("double") == 0){
                f.setDouble(o, Double.parseDouble(value));
            }else if(type.compareTo("boolean") == 0){
                if(value.compareTo("true") == 0)
                    f.setBoolean(o, true);
                else
                    f.setBoolean(o, false);
            }else if(type.compareTo("char") == 0){
                f.setChar(o, value.charAt(0));
            }else if(type.compareTo("java.lang.Integer") == 0){
                f.set(o, Integer.valueOf(value));
            }else if(type.compareTo("java.lang.Byte") == 0){
                f.set(o, Byte.valueOf(value));
            }else if(type.compareTo("java.lang.Short") == 0){
                f.set(o, Short.valueOf(value));
            }else if(type.compareTo("java.lang.Long") == 0){
                f.set(o, Long.valueOf(value));
            }else if(type.compareTo("java.lang.Float") == 0){
                f.set(o, Float.valueOf(value));
            }else if(type.compareTo("java.lang.Double") == 0){
                f.set(o, Double.valueOf(value));
            }else if(type.compareTo("java.lang.Boolean") == 0){
                f.set(o, Boolean.valueOf(value.compareTo("true") == 0));
            }else if(type.compareTo("java.lang.Character") == 0){
                f.set(o, Character.valueOf(value.charAt(0)));
            }else{
                f.set(o, value);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks only at fields declared by the object's own class, so inherited fields are not found.
     * Errors are printed and ignored.
     */
    private void m_set_field(Object o, String field_name, Object value){
        try{
            Field f = o.getClass().getDeclaredField(field_name);
            f.setAccessible(true);
            f.set(o, value);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private Object m_create_object(String name) throws Exception{
        Object o = null;
        Class c = null;
        int index = -1;
        // An alias registered through m_add_class_alias wins. Otherwise the name must be a fully
        // qualified class name, and a Class.forName failure propagates.
        if((index = ds_helper.ds_class_aliases.m_find(name)) > -1){
            c = ds_helper.ds_class_aliases.m_get_class(index, name);
        }else{
            c = Class.forName(name);
        }
        o = m_construct(c);
        return o;
    }

    private Object m_construct(Class c) throws Exception{
        Object o = null;
        Constructor cc[] = null;
        int index = -1, length = -1, param_count = 0;
        Class cp[] = null;
        Object p[] = null;
        // Tries the nullary constructor first. If the class cannot be made that way, a primitive,
        // which has no constructors, gets a boxed default: 0, false, or the character '0'. Any
        // other class has each public constructor tried in order, with arguments built recursively
        // by this method, stopping at the first success.
        try{
            o = c.newInstance();
        }catch(InstantiationException ie){
            if((length = (cc = c.getConstructors()).length) == 0){
                String type = c.getName();
                if(type.compareTo("byte") == 0){
                    o = new Byte((byte)0);
                }else if(type.compareTo("short") == 0){
                    o = new Short((short)0);
                }else if(type.compareTo("int") == 0){
                    o = new Integer(0);
                }else if(type.compareTo("long") == 0){
                    o = new Long(0);
                }else if(type.compareTo("float") == 0){
                    o = new Float(0);
                }else if(type.compareTo("double") == 0){
                    o = new Double(0);
                }else if(type.compareTo("boolean") == 0){
                    o = new Boolean(false);
                }else if(type.compareTo("char") == 0){
                    o = new Character('0');
                }
            }

            // E.g. if the only public constructor takes (int, String), the int becomes a boxed 0
            // and the String is built by its own no-argument constructor.
            for(index = 0;index < length && o == null; index++){
                param_count = (cp = cc[index].getParameterTypes()).length;
                p = new Object[param_count];
                for(int i = 0;i < param_count;i++){
                    p[i] = m_construct(cp[i]);
                }
                try{
                    o = cc[index].newInstance(p);
                }catch(InstantiationException ie2){
                    o = null;
                }
            }

        }
        return o;
    }

    private boolean m_is_variable(Object o, String field_name){
        try{
            o.getClass().getDeclaredField(field_name);
            return true;
        }catch(java.lang.SecurityException se){
            se.printStackTrace();
            return false;
        }catch(java.lang.NoSuchFieldException se){
            return false;
        }
    }

    /**
     * Returns the empty string when the field does not exist.
     */
    private String m_get_type(Object o, String field_name){
        String type = "";
        try{
            type = o.getClass().getDeclaredField(field_name).getType().getName();
        }catch(Exception e){}
        return type;
    }

    /**
     * Returns null unless exactly one entry remains. If readResolve is missing, a trace is printed
     * and the object is returned unchanged.
     */
    private Object m_get_object(){
        Object o = null;
        if(ds_obj_list.m_size() == 1){
            o = ds_obj_list.m_last_object();
            try{
                Method m = o.getClass().getDeclaredMethod("readResolve");
                m.setAccessible(true);
                o=m.invoke(o, null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return o;
    }
}
