/*
 * Carries an errorflag and msg, an attendance_status, a unique_tran_id, username, password,
 * app_roll_out and two arrays of nested entries. It implements Serializable, as do both nested
 * classes, so an instance graph can go through Java serialization. Both nested classes are inner,
 * not static. Each nested instance is created through an outer PJPmodel (outer.new Beat_mom()) and
 * holds a hidden reference to it, and serializing a nested instance also serializes that outer
 * object.
 */
package com.ixdadex.triad.asmomron.model;

import java.io.Serializable;

public class PJPmodel implements Serializable {

    private String username;

    private String password;

    private String app_roll_out;

    public String getApp_roll_out() {
        return app_roll_out;
    }

    public void setApp_roll_out(String app_roll_out) {
        this.app_roll_out = app_roll_out;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String errorflag;

    /**
     * Array fields start null until set. The getters return this same array, not a copy, so
     * element changes made by a caller show up in the model.
     */
    private Beat_mom[] beat_mom;

    private String attendance_status;

    private String unique_tran_id;

    private Beat_isd_list[] beat_isd_list;

    private String msg;


    public String getErrorflag ()
    {
        return errorflag;
    }

    public void setErrorflag (String errorflag)
    {
        this.errorflag = errorflag;
    }

    public Beat_mom[] getBeat_mom ()
    {
        return beat_mom;
    }

    public void setBeat_mom (Beat_mom[] beat_mom)
    {
        this.beat_mom = beat_mom;
    }

    public String getAttendance_status ()
    {
        return attendance_status;
    }

    public void setAttendance_status (String attendance_status)
    {
        this.attendance_status = attendance_status;
    }

    public String getUnique_tran_id ()
    {
        return unique_tran_id;
    }

    public void setUnique_tran_id (String unique_tran_id)
    {
        this.unique_tran_id = unique_tran_id;
    }

    public Beat_isd_list[] getBeat_isd_list ()
    {
        return beat_isd_list;
    }

    public void setBeat_isd_list (Beat_isd_list[] beat_isd_list)
    {
        this.beat_isd_list = beat_isd_list;
    }

    public String getMsg ()
    {
        return msg;
    }

    public void setMsg (String msg)
    {
        this.msg = msg;
    }

    /**
     * The two array fields print as type-and-hash text rather than their elements, because arrays
     * inherit Object.toString. Arrays.toString gives the contents.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [username = "+username+",password = "+password+",app_roll_out = "+app_roll_out+",errorflag = "+errorflag+", beat_mom = "+beat_mom+", attendance_status = "+attendance_status+", unique_tran_id = "+unique_tran_id+", beat_isd_list = "+beat_isd_list+", msg = "+msg+"]";
    }


    /**
     * Inner class: it needs an enclosing PJPmodel to be created, and it is serialized together
     * with that instance.
     */
    public class Beat_mom implements Serializable{
        private String dt;

        private String dtime;

        private String mom;

        public String getDt ()
        {
            return dt;
        }

        public void setDt (String dt)
        {
            this.dt = dt;
        }

        public String getDtime ()
        {
            return dtime;
        }

        public void setDtime (String dtime)
        {
            this.dtime = dtime;
        }

        public String getMom ()
        {
            return mom;
        }

        public void setMom (String mom)
        {
            this.mom = mom;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [dt = "+dt+", dtime = "+dtime+", mom = "+mom+"]";
        }

    }

    /**
     * Inner class like Beat_mom, with the same need for an enclosing instance.
     */
    public class Beat_isd_list implements Serializable
    {
        private String isd_code;

        private String isd_name;

        /**
         * Accessor names keep the lower-case field name after get and set, so callers must write
         * getisd_code exactly.
         */
        public String getisd_code ()
        {
            return isd_code;
        }

        public void setisd_code (String isd_code)
        {
            this.isd_code = isd_code;
        }

        public String getisd_name ()
        {
            return isd_name;
        }

        public void setisd_name (String isd_name)
        {
            this.isd_name = isd_name;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [isd_code = "+isd_code+", isd_name = "+isd_name+"]";
        }
    }
}
