/*
 * Mutable holder for one item's model_id, mrp, item_description, internal_name and color, each
 * with a getter and setter.
 */
package com.ixdadex.triad.asmomron.model;

public class IndentFormItemListModel {

    /**
     * Every field is a String, mrp included, so callers must parse it before doing arithmetic.
     * Fields stay null until set.
     */
    private String model_id;

    private String mrp;

    private String item_description;

    private String internal_name;

    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModel_id ()
    {
        return model_id;
    }

    public void setModel_id (String model_id)
    {
        this.model_id = model_id;
    }

    public String getMrp ()
    {
        return mrp;
    }

    public void setMrp (String mrp)
    {
        this.mrp = mrp;
    }

    public String getItem_description ()
    {
        return item_description;
    }

    public void setItem_description (String item_description)
    {
        this.item_description = item_description;
    }

    public String getInternal_name ()
    {
        return internal_name;
    }

    public void setInternal_name (String internal_name)
    {
        this.internal_name = internal_name;
    }

    /**
     * Leaves color out of the text, so two items that differ only in color print alike.
     */
    @Override
    public String toString()
    {
        return "IndentFormItemListModel [model_id = "+model_id+", mrp = "+mrp+", item_description = "+item_description+", internal_name = "+internal_name+"]";
    }
}
