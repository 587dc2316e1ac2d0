/*
 * Holds a list of ticket records together with two status strings, errorflag and msg, as a mutable
 * bean of private fields with matching getters and setters. Each record is an instance of the
 * inner class Plan_ticket_list, a flat set of string fields. Nothing is validated or defaulted:
 * every field stays null until its setter runs, and each getter returns exactly what was set.
 */
package com.ixdadex.triad.asmomron.model;

public class StoreTicketModel {

    /**
     * The setter stores this array reference and the getter returns it with no copy, so a caller
     * that changes an element changes this model too.
     */
    private Plan_ticket_list[] plan_ticket_list;

    private String errorflag;

    private String msg;

    public Plan_ticket_list[] getPlan_ticket_list ()
    {
        return plan_ticket_list;
    }

    public void setPlan_ticket_list (Plan_ticket_list[] plan_ticket_list)
    {
        this.plan_ticket_list = plan_ticket_list;
    }

    public String getErrorflag ()
    {
        return errorflag;
    }

    public void setErrorflag (String errorflag)
    {
        this.errorflag = errorflag;
    }

    public String getMsg ()
    {
        return msg;
    }

    public void setMsg (String msg)
    {
        this.msg = msg;
    }

    @Override
    public String toString()
    {
        // The array is joined by plain concatenation, so it prints as the array's type name and
        // identity hash, not its records; a null field prints as the word null.
        return "ClassPojo [plan_ticket_list = "+plan_ticket_list+", errorflag = "+errorflag+", msg = "+msg+"]";
    }
    /**
     * This is a non-static inner class, so each instance is tied to an enclosing StoreTicketModel
     * and must be created through one, as in outer.new Plan_ticket_list(); its implicit
     * constructor takes that outer instance as a hidden argument.
     */
    public class Plan_ticket_list
    {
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
            // Lists all ten fields in declaration order under the label ClassPojo, the same text
            // that ViewTicketModel produces for its identical fields.
            return "ClassPojo [dt = "+dt+", ticket_id = "+ticket_id+", product_category = "+product_category+", image_url = "+image_url+", status = "+status+", description = "+description+", subject = "+subject+", remarks = "+remarks+", SM = "+SM+", AM = "+AM+"]";
        }
    }
}
