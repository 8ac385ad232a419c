package com.valrovio.shared.libraries.gui.templating;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;

/**
 * A data structure for processing tags within the template engine.
 * Subclasses define what happens with the templating tag in process().
 * 
 * There are a few prebuilt static functions that return these tags,
 * eg. the include tag.
 * If no suitable prefab tag could be found, one needs to be created.
 */
public abstract class Tag {
    /**
     * Key under which TemplateEngine.addTag stores this tag; a later tag with the same name
     * replaces it.
     */
    String name;
    TemplateEngine engine;
    /**
     * When true, the engine passes the text up to the matching end tag as inside, and the result
     * replaces the head, the content and the end tag together.
     */
    boolean isBlock = false;
    
    public Tag(String name){
        this.name = name;
    }
    
    public Tag(String name, TemplateEngine engine){
        this(name);
        this.engine = engine;
    }
    
    public Tag(String name, boolean isBlock){
        this(name);
        this.isBlock = isBlock;
    }
    
    public Tag(String name, TemplateEngine engine, boolean isBlock){
        this(name, engine);
        this.isBlock = isBlock;
    }
    
    
    public abstract String process(String param, String inside);
    
    /**
     * Example of custom tags (which are type Tag) created for engine instances
     * When a Tag is assigned to a TemplateEngine, it is then scoped for that instance
     * @param engine
     * @return 
     */
    public static Tag assign(final TemplateEngine engine){
        Tag t = new Tag("assign", engine){
            @Override
            public String process(String param, String inside) {
                // Param must contain '='. For example, "total = price | plus: tax" stores the
                // filtered value under "total".
                String[] parts = param.split("=");
                engine.assign(parts[0].trim(), engine.evaluateAndFilterExpression(parts[1]));
                return "";
            }
        };
        
        return t;
    }
    
    
    /**
     * Example of custom tags (which are type Tag) created for engine instances
     * When a Tag is assigned to a TemplateEngine, it is then scoped for that instance
     * @param engine
     * @return 
     */
    public static Tag unassign(final TemplateEngine engine){
        Tag t = new Tag("unassign", engine){
            @Override
            public String process(String param, String inside) {
                String key = param.trim();
                engine.unassign(key);
                return "";
            }
        };
        
        return t;
    }

    public static Tag include(){
        Tag t = new Tag("include"){
            final String includePath = "/html/sections/";
            
            @Override
            public String process(String param, String inside) {
                // The param is appended unchanged, so {% include header.html %} reads
                // "/html/sections/header.html".
                String section = U.getText(includePath + param);
                return section;
            }
        };
        
        return t;
    }
    
    public static Tag comment(){
        // This block tag returns "", so the whole block up to its end tag is dropped.
        Tag t = new Tag("comment", true){
            @Override
            public String process(String param, String inside) {
                return "";
            }
        };
        
        return t;
    }
    

    
    /**
     * Returns "" so that process() can return err(...) to drop the tag after logging.
     */
    public String err(String param, String inside){
        String log = name + " tag had en error, param: " + param;
        if(inside != null) log += " inside: " + inside;
        Common.log(log);
        return "";
    }
    
}
