/*
 * Answer listing one page of demands; each item carries summary fields and its product rows.
 * VisitInfoListResp reuses Item to carry a visited demand.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

public class DemandListResp extends BaseResp {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /**
     * Summary of one demand for list rows. It has companyName but none of the location, praise or
     * collection fields of the detail answer.
     */
    public static class Item {

        private String id;
        private String describe;
        private String phone;
        private String createDate;
        private String companyName;
        private List<DemandProduct> demandProductList;

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCompanyName() {
            return companyName;
        }

        public List<DemandProduct> getDemandProductList() {
            return demandProductList;
        }

        /**
         * A product row type separate from the detail answer's, with the same four string fields.
         */
        public static class DemandProduct {

            private String productName;
            private String num;
            private String unit;
            private String price;

            public String getProductName() {
                return productName;
            }

            public String getNum() {
                return num;
            }

            public String getUnit() {
                return unit;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
