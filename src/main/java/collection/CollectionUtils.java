package collection;

import com.renrorex.ims.network.bean.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    /**
     * A sorted copy: by model, ignoring case; products without a model come last.
     */
    public static List<ProductInfo> sortPdtList(List<ProductInfo> list) {
        List<ProductInfo> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> {
            String m1 = a.getModel() == null ? "\uffff" : a.getModel();
            String m2 = b.getModel() == null ? "\uffff" : b.getModel();
            return m1.compareToIgnoreCase(m2);
        });
        return sorted;
    }

    /**
     * Each element as its decimal text, in order.
     */
    public static List<String> toStringList(List<Integer> list) {
        List<String> strings = new ArrayList<>();
        for (Integer i : list) {
            strings.add(String.valueOf(i));
        }
        return strings;
    }

    /**
     * The ids in ascending order for display, each run of consecutive ids as "first-last"; the
     * form TextFormat.parseIdList reads back. A null list gives null.
     */
    public static List<String> expandIds(List<Integer> ids) {
        if (ids == null) {
            return null;
        }
        List<Integer> sorted = new ArrayList<>(ids);
        Collections.sort(sorted);
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < sorted.size()) {
            int j = i;
            while (j + 1 < sorted.size() && sorted.get(j + 1) <= sorted.get(j) + 1) {
                j++;
            }
            int first = sorted.get(i);
            int last = sorted.get(j);
            out.add(first == last ? String.valueOf(first) : first + "-" + last);
            i = j + 1;
        }
        return out;
    }
}
