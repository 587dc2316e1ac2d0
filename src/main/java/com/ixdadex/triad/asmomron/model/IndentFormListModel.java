/*
 * Holds one indent record as Strings with a getter and setter each. The fields have no access
 * modifier, so classes in the model package can also read or write them directly. The fields are
 * declared in two blocks split by accessors, and declaration order has no effect on behaviour.
 * There is no validation or toString, so unset fields are null and the default Object text is
 * printed.
 */
package com.ixdadex.triad.asmomron.model;

public class IndentFormListModel {
    /**
     * Package-private, like every field here. Setters are not the only way these change.
     */
    String order_logging_tran_id;
    String date_time;

    /**
     * Slab and scheme each keep an id and a name set separately. Nothing in this class keeps a
     * pair in step.
     */
    String slab_id;
    String slab_name;
    String scheme_id;
    String scheme_name;
    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getSlab_id() {
        return slab_id;
    }

    public void setSlab_id(String slab_id) {
        this.slab_id = slab_id;
    }

    public String getSlab_name() {
        return slab_name;
    }

    public void setSlab_name(String slab_name) {
        this.slab_name = slab_name;
    }

    public String getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    public String getScheme_name() {
        return scheme_name;
    }

    public void setScheme_name(String scheme_name) {
        this.scheme_name = scheme_name;
    }

    public String getBeatplan_id() {
        return beatplan_id;
    }

    public void setBeatplan_id(String beatplan_id) {
        this.beatplan_id = beatplan_id;
    }

    /**
     * Declared after its accessors. Java lets a field be used anywhere in its class, so this order
     * compiles and behaves the same.
     */
    String beatplan_id;
    String status;
    String rd_code;
    String po_no;
    /**
     * transaction_id and order_logging_tran_id are separate fields with separate accessors.
     * Setting one leaves the other unchanged.
     */
    String transaction_id;
    /**
     * Dates and po_value are plain Strings. This class fixes no format or range, so parsing is up
     * to callers.
     */
    String po_date;
    String po_value;
    String rq_date;
    String image_link;

    public String getOrder_logging_tran_id() {
        return order_logging_tran_id;
    }

    public void setOrder_logging_tran_id(String order_logging_tran_id) {
        this.order_logging_tran_id = order_logging_tran_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRq_date() {
        return rq_date;
    }

    public void setRq_date(String rq_date) {
        this.rq_date = rq_date;
    }

    public String getRd_code() {
        return rd_code;
    }

    public void setRd_code(String rd_code) {
        this.rd_code = rd_code;
    }

    public String getPo_no() {
        return po_no;
    }

    public void setPo_no(String po_no) {
        this.po_no = po_no;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getPo_date() {
        return po_date;
    }

    public void setPo_date(String po_date) {
        this.po_date = po_date;
    }

    public String getPo_value() {
        return po_value;
    }

    public void setPo_value(String po_value) {
        this.po_value = po_value;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }



}
