/*
 * Adapts a flat list of areas into the tree that the picker's OptionDataSet expects, with one
 * wrapper per area. Every wrapper holds the whole list and works out its children on demand from
 * parent ids, so no tree is built in advance.
 */
package com.lorvorio.xunnuo.bean;

import java.util.ArrayList;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class AreaItemOptionDataSet implements OptionDataSet {

    private List<AreaItemResp> data;
    private AreaItemResp item;

    public AreaItemOptionDataSet(List<AreaItemResp> data, AreaItemResp item) {
        this.data = data;
        this.item = item;
    }


    @Override
    public List<? extends OptionDataSet> getSubs() {
        // Children are all areas whose parent id is this area's id
        List<AreaItemOptionDataSet> result = new ArrayList<>();
        // Each call scans the full list. Every area's getpId must be non-null, because equals is
        // called on it.
        for (AreaItemResp resp: data) {
            if (resp.getpId().equals(this.getValue())) {
                result.add(new AreaItemOptionDataSet(data, resp));
            }
        }
        return result;
    }

    @Override
    public CharSequence getCharSequence() {
        return item.getName();
    }

    @Override
    public String getValue() {
        return item.getId();
    }
}
