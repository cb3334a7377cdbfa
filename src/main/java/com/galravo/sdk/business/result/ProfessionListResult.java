/*
 * Builds a four-level tree of ProfessionInfo nodes from nested JSON objects that carry code, desc
 * and children. Nested loops walk the levels, and each finished level list is attached to its
 * parent with setChildArray. Only first-level nodes are added to the result list.
 */
package com.galravo.sdk.business.result;

import com.galravo.sdk.business.entity.paper.ProfessionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionListResult extends BaseResult {
    /**
     * Holds only first-level nodes; deeper levels are reached through their parents' child lists.
     * It stays empty on a non-zero code.
     */
    private List<ProfessionInfo> result = new ArrayList<>();

    @Override
    protected void parseResult() throws JSONException {
        if (code != RESULT_OK) {
            return;
        }
        // The result value must be a JSON array of top-level entries.
        JSONArray parrentArray = json.getJSONArray("result");
        int parentCount = parrentArray.length();
        for (int j = 0; j < parentCount; j++) {
            // Objects at levels one to three must each carry a children array, even an empty one,
            // or getJSONArray throws and parsing stops.
            JSONObject parrentJSONObject = parrentArray.getJSONObject(j);
            ProfessionInfo parent = new ProfessionInfo();
            parent.setProfessionCode(parrentJSONObject.getString("code"));
            parent.setProfessionDesc(parrentJSONObject.getString("desc"));

            //二级
            JSONArray array = parrentJSONObject.getJSONArray("children");
            int length1 = array.length();
            List<ProfessionInfo> secondLevelList = new ArrayList<>();
            for (int i = 0; i < length1; i++) {
                JSONObject object = array.getJSONObject(i);
                ProfessionInfo info = new ProfessionInfo();
                info.setProfessionCode(object.getString("code"));
                info.setProfessionDesc(object.getString("desc"));


                //三级
                JSONArray array2 = object.getJSONArray("children");
                int length2 = array2.length();
                List<ProfessionInfo> thirdLevelList = new ArrayList<>();
                for (int k = 0; k < length2; k++) {
                    JSONObject child1 = array2.getJSONObject(k);
                    ProfessionInfo info2 = new ProfessionInfo();
                    info2.setProfessionCode(child1.getString("code"));
                    info2.setProfessionDesc(child1.getString("desc"));

                    //四级
                    JSONArray array3 = child1.getJSONArray("children");
                    int length3 = array3.length();
                    // Fourth-level entries are read without looking for children, so any deeper
                    // nesting in the response is not kept.
                    ArrayList<ProfessionInfo> fourthLevelList = new ArrayList<>();
                    for (int m = 0; m < length3; m++) {
                        JSONObject child2 = array3.getJSONObject(m);
                        ProfessionInfo info3 = new ProfessionInfo();
                        info3.setProfessionCode(child2.getString("code"));
                        info3.setProfessionDesc(child2.getString("desc"));
                        // Leaves get a null child list, while an empty upper level keeps an empty
                        // non-null list. Code walking the tree must therefore allow null at the
                        // fourth level.
                        info3.setChildArray(null);
                        fourthLevelList.add(info3);
                    }

                    info2.setChildArray(fourthLevelList);

                    thirdLevelList.add(info2);
                }

                info.setChildArray(thirdLevelList);

                secondLevelList.add(info);

            }
            parent.setChildArray(secondLevelList);
            // A parent is added only after its whole subtree is built. For example, one parent
            // with two children that each have one grandchild adds one entry here, holding a
            // two-entry child list.
            result.add(parent);

        }
    }

    public List<ProfessionInfo> getProfessionInfoList() {
        return result;
    }
}
