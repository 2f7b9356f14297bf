/*
 * Holds an hourly-news response: a count, a code and a list of ResultBean entries, each with text,
 * URL, time, record metadata and an ACLBean. No member reads JSON or checks values. Fields hold
 * whatever a caller or a reflective deserializer puts in them, and unset ones stay 0, false or
 * null.
 */
package com.braranor.sumebrowser.request.module.hotnews;

import java.util.List;

public class ResponseHourlyNews {

    private int Count;
    private int Code;
    /**
     * Result is null, not empty, until it is set, so code that iterates it must check first.
     */
    private List<ResultBean> Result;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public List<ResultBean> getResult() {
        return Result;
    }

    public void setResult(List<ResultBean> Result) {
        this.Result = Result;
    }

    /**
     * One news entry: nine of its ten fields are strings, _ACL is the only nested object, and each
     * one stays null until set.
     */
    public static class ResultBean {

        private String Description;
        private ACLBean _ACL;
        /**
         * Time is stored as a string, so any sorting or comparison by time needs the caller to
         * parse it first.
         */
        private String Time;
        private String Title;
        private String Url;
        private String UrlType;
        private String _ClassName;
        private String _CreationTime;
        private String _Id;
        private String _ModifiedTime;

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getUrlType() {
            return UrlType;
        }

        public void setUrlType(String UrlType) {
            this.UrlType = UrlType;
        }

        public ACLBean get_ACL() {
            return _ACL;
        }

        public void set_ACL(ACLBean _ACL) {
            this._ACL = _ACL;
        }

        public String get_ClassName() {
            return _ClassName;
        }

        public void set_ClassName(String _ClassName) {
            this._ClassName = _ClassName;
        }

        public String get_CreationTime() {
            return _CreationTime;
        }

        public void set_CreationTime(String _CreationTime) {
            this._CreationTime = _CreationTime;
        }

        public String get_Id() {
            return _Id;
        }

        public void set_Id(String _Id) {
            this._Id = _Id;
        }

        public String get_ModifiedTime() {
            return _ModifiedTime;
        }

        public void set_ModifiedTime(String _ModifiedTime) {
            this._ModifiedTime = _ModifiedTime;
        }

        /**
         * Access record of an entry: a creator string, a boolean pr and two string lists gr and
         * gw. The lists stay null until set, and the getters return the stored lists themselves.
         */
        public static class ACLBean {
            private String creator;
            /**
             * pr reads false when it was never set.
             */
            private boolean pr;
            private List<String> gr;
            private List<String> gw;

            public String getCreator() {
                return creator;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public boolean isPr() {
                return pr;
            }

            public void setPr(boolean pr) {
                this.pr = pr;
            }

            public List<String> getGr() {
                return gr;
            }

            public void setGr(List<String> gr) {
                this.gr = gr;
            }

            public List<String> getGw() {
                return gw;
            }

            public void setGw(List<String> gw) {
                this.gw = gw;
            }
        }
    }
}
