/*
 * Describes one profession entry as a code and a description, with child entries that form a tree;
 * a leaf has an empty child list.
 */
package com.galravo.sdk.business.entity.paper;

import java.util.ArrayList;
import java.util.List;

public class ProfessionInfo {

    private String professionCode;

    private String professionDesc;

    private List<ProfessionInfo> childArray = new ArrayList<>();

    public List<ProfessionInfo> getChildArray() {
        return childArray;
    }

    public String getProfessionCode() {
        return professionCode;
    }

    public String getProfessionDesc() {
        return professionDesc;
    }

    /**
     * Stores the list reference as given, so passing null makes getChildArray return null instead
     * of an empty list.
     */
    public ProfessionInfo setChildArray(List<ProfessionInfo> childArray) {
        this.childArray = childArray;
        return this;
    }

    public ProfessionInfo setProfessionCode(String professionCode) {
        this.professionCode = professionCode;
        return this;
    }

    public ProfessionInfo setProfessionDesc(String professionDesc) {
        this.professionDesc = professionDesc;
        return this;
    }
}
