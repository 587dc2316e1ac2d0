/*
 * Holds an errorflag, a msg, one Target and one isd_sale record as mutable objects behind getters
 * and setters. Both nested types are inner classes, so each instance needs an enclosing
 * StorePerformanceModel, created as outer.new Target(). Every figure is stored as a String, so any
 * comparison or sum must parse it first. Fields start null until set, and toString prints null for
 * those.
 */
package com.ixdadex.triad.asmomron.model;

public class StorePerformanceModel {

    private String errorflag;

    private Target target;

    /**
     * The field and its type share the name isd_sale. Java keeps type and variable names apart, so
     * in an expression isd_sale means this field.
     */
    private isd_sale isd_sale;

    private String msg;

    public String getErrorflag ()
    {
        return errorflag;
    }

    public void setErrorflag (String errorflag)
    {
        this.errorflag = errorflag;
    }

    public Target getTarget ()
    {
        return target;
    }

    public void setTarget (Target target)
    {
        this.target = target;
    }

    /**
     * Lower-case accessor names follow the field as written, so refer to getisd_sale exactly.
     */
    public isd_sale getisd_sale ()
    {
        return isd_sale;
    }

    public void setisd_sale (isd_sale isd_sale)
    {
        this.isd_sale = isd_sale;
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
        // Nested objects print through their own toString, so the output embeds their ClassPojo
        // text, or null when unset.
        return "ClassPojo [errorflag = "+errorflag+", target = "+target+", isd_sale = "+isd_sale+", msg = "+msg+"]";
    }

    /**
     * Inner class: creating it needs an enclosing instance, and it can reach that instance's
     * fields.
     */
    public class isd_sale
    {
        private String isd_code;

        private String isd_name;

        /**
         * Upper-case MTD here is unrelated to the lower-case mtd in Target. They are separate
         * fields of separate classes.
         */
        private String MTD;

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

        public String getMTD ()
        {
            return MTD;
        }

        public void setMTD (String MTD)
        {
            this.MTD = MTD;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [isd_code = "+isd_code+", isd_name = "+isd_name+", MTD = "+MTD+"]";
        }
    }

    /**
     * Ten String fields. Each of ftd, wtd, mtd and qtd has an acc_ counterpart, plus achievement
     * and total_target.
     */
    public class Target
    {
        private String acc_ftd;

        private String acc_mtd;

        private String acc_qtd;

        private String wtd;

        /**
         * Nothing here derives achievement from the other fields. It holds whatever value was last
         * set.
         */
        private String achievement;

        private String acc_wtd;

        private String mtd;

        private String qtd;

        private String ftd;

        private String total_target;

        /**
         * Accessors follow a different order from the field declarations. Order matters only to
         * toString below.
         */
        public String getMtd ()
        {
            return mtd;
        }

        public void setMtd (String mtd)
        {
            this.mtd = mtd;
        }

        public String getFtd ()
        {
            return ftd;
        }

        public void setFtd (String ftd)
        {
            this.ftd = ftd;
        }

        public String getAcc_qtd ()
        {
            return acc_qtd;
        }

        public void setAcc_qtd (String acc_qtd)
        {
            this.acc_qtd = acc_qtd;
        }

        public String getWtd ()
        {
            return wtd;
        }

        public void setWtd (String wtd)
        {
            this.wtd = wtd;
        }

        public String getAchievement ()
        {
            return achievement;
        }

        public void setAchievement (String achievement)
        {
            this.achievement = achievement;
        }

        public String getAcc_wtd ()
        {
            return acc_wtd;
        }

        public void setAcc_wtd (String acc_wtd)
        {
            this.acc_wtd = acc_wtd;
        }

        public String getAcc_mtd ()
        {
            return acc_mtd;
        }

        public void setAcc_mtd (String acc_mtd)
        {
            this.acc_mtd = acc_mtd;
        }

        public String getQtd ()
        {
            return qtd;
        }

        public void setQtd (String qtd)
        {
            this.qtd = qtd;
        }

        public String getAcc_ftd ()
        {
            return acc_ftd;
        }

        public void setAcc_ftd (String acc_ftd)
        {
            this.acc_ftd = acc_ftd;
        }

        public String getTotal_target ()
        {
            return total_target;
        }

        public void setTotal_target (String total_target)
        {
            this.total_target = total_target;
        }

        @Override
        public String toString()
        {
            // Prints mtd first and total_target last, following the accessor order rather than the
            // declaration order.
            return "ClassPojo [mtd = "+mtd+", ftd = "+ftd+", acc_qtd = "+acc_qtd+", wtd = "+wtd+", achievement = "+achievement+", acc_wtd = "+acc_wtd+", acc_mtd = "+acc_mtd+", qtd = "+qtd+", acc_ftd = "+acc_ftd+", total_target = "+total_target+"]";
        }
    }

}
