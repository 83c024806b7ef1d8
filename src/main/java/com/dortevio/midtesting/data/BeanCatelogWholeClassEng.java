/*
 * Mirrors a response with a message, a code and a list of values, each with an id, a name and a
 * list of items that have a name and a type. No code here sets the fields, so they stay null or 0
 * unless filled from outside by direct field access.
 */
package com.dortevio.midtesting.data;

import java.util.List;

public class BeanCatelogWholeClassEng {

    private String msg;
    private int msgCode;

    private List<Value> value;

    public String getMsg() {
        return msg;
    }

    public List<Value> getValue() {
        return value;
    }

    public int getMsgCode() {
        return msgCode;
    }

    //qipao
    public class Qipao {
        private String name;
        private String type;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    //value
    public class Value {
        private String id;
        private String name;

        private List<Qipao> qipao;

        public String getName() {
            return name;
        }


        public String getId() {
            return id;
        }

        public List<Qipao> getQipao() {
            return qipao;
        }

    }
}
