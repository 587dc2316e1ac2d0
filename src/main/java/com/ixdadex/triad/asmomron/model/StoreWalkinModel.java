/*
 * Holds a list of walk-in records with errorflag and msg status strings, as a mutable bean whose
 * private fields are reached only through getters and setters. Each record is an instance of the
 * inner class Walkins_data with four string fields, and every field stays null until set.
 */
package com.ixdadex.triad.asmomron.model;

public class StoreWalkinModel {

    private String errorflag;

    /**
     * Stored and returned as the same array reference with no copy, so element changes made by a
     * caller show up here.
     */
    private Walkins_data[] walkins_data;

    private String msg;

    public String getErrorflag ()
    {
        return errorflag;
    }

    public void setErrorflag (String errorflag)
    {
        this.errorflag = errorflag;
    }

    public Walkins_data[] getWalkins_data ()
    {
        return walkins_data;
    }

    public void setWalkins_data (Walkins_data[] walkins_data)
    {
        this.walkins_data = walkins_data;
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
        // The array is concatenated directly, so it prints its type name and identity hash rather
        // than its records.
        return "ClassPojo [errorflag = "+errorflag+", walkins_data = "+walkins_data+", msg = "+msg+"]";
    }
    /**
     * This is a non-static inner class, so every instance needs an enclosing StoreWalkinModel, as
     * in outer.new Walkins_data().
     */
    public class Walkins_data
    {
        private String on_date;

        private String walkin_id;

        private String verify;

        private String walkin;

        public String getOn_date ()
        {
            return on_date;
        }

        public void setOn_date (String on_date)
        {
            this.on_date = on_date;
        }

        public String getWalkin_id ()
        {
            return walkin_id;
        }

        public void setWalkin_id (String walkin_id)
        {
            this.walkin_id = walkin_id;
        }

        public String getVerify ()
        {
            return verify;
        }

        public void setVerify (String verify)
        {
            this.verify = verify;
        }

        public String getWalkin ()
        {
            return walkin;
        }

        public void setWalkin (String walkin)
        {
            this.walkin = walkin;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [on_date = "+on_date+", walkin_id = "+walkin_id+", verify = "+verify+", walkin = "+walkin+"]";
        }
    }
}
