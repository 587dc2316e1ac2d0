/*
 * Holds one ticket-list reply; each Data entry is one ticket with its identifiers, text,
 * attachment reference, date, store, type and status fields, all strings returned through getters.
 */
package com.ixdadex.triad.asmomron.model;

/**
 * Ticket list reply: status, message and data[] of tickets.
 */
public class RsoTicketModel {

    private String status;

    private String message;

    private Data[] data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public Data[] getData() { return data; }

    public class Data
    {
        /**
         * ticket_id and id are stored as separate fields, and nothing here ties one to the other.
         */
        private String ticket_id;
        private String id;
        private String description;
        private String attachment;
        private String date;
        private String remarks;
        private String type;
        private String store_id;
        private String store_name;
        private String ticket_related;
        /**
         * This status is a different field from the reply-level RsoTicketModel.status, though each
         * is read through a getStatus() on its own class.
         */
        private String status;
        private String user_type;
        private String status_change_date;

        public String getTicket_id() { return ticket_id; }
        public String getId() { return id; }
        public String getDescription() { return description; }
        public String getAttachment() { return attachment; }
        public String getDate() { return date; }
        public String getRemarks() { return remarks; }
        public String getType() { return type; }
        public String getStore_id() { return store_id; }
        public String getStore_name() { return store_name; }
        public String getTicket_related() { return ticket_related; }
        public String getStatus() { return status; }
        public String getUser_type() { return user_type; }
        public String getStatus_change_date() { return status_change_date; }
    }
}
