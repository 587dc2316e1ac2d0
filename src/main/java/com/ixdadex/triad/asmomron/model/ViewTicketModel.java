/*
 * Holds one ticket record as ten private string fields with matching getters and setters. The
 * fields and the toString layout match StoreTicketModel.Plan_ticket_list, but this is a top-level
 * class, so it can be created without an enclosing instance.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Every value is a plain string, so no field is parsed or checked here; callers convert values
 * themselves.
 */
public class ViewTicketModel {

    private String dt;

    private String ticket_id;

    private String product_category;

    private String image_url;

    private String status;

    private String description;

    private String subject;

    private String remarks;

    private String SM;

    private String AM;

    public String getDt ()
    {
        return dt;
    }

    public void setDt (String dt)
    {
        this.dt = dt;
    }

    public String getTicket_id ()
    {
        return ticket_id;
    }

    public void setTicket_id (String ticket_id)
    {
        this.ticket_id = ticket_id;
    }

    public String getProduct_category ()
    {
        return product_category;
    }

    public void setProduct_category (String product_category)
    {
        this.product_category = product_category;
    }

    public String getImage_url ()
    {
        return image_url;
    }

    public void setImage_url (String image_url)
    {
        this.image_url = image_url;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getSubject ()
    {
        return subject;
    }

    public void setSubject (String subject)
    {
        this.subject = subject;
    }

    public String getRemarks ()
    {
        return remarks;
    }

    public void setRemarks (String remarks)
    {
        this.remarks = remarks;
    }

    public String getSM ()
    {
        return SM;
    }

    public void setSM (String SM)
    {
        this.SM = SM;
    }

    public String getAM ()
    {
        return AM;
    }

    public void setAM (String AM)
    {
        this.AM = AM;
    }

    @Override
    public String toString()
    {
        // Fields are joined by string concatenation, so a null field appears as the text null
        // instead of failing. The output starts with ClassPojo, not the class name.
        return "ClassPojo [dt = "+dt+", ticket_id = "+ticket_id+", product_category = "+product_category+", image_url = "+image_url+", status = "+status+", description = "+description+", subject = "+subject+", remarks = "+remarks+", SM = "+SM+", AM = "+AM+"]";
    }
}
