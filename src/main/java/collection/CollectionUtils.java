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
}
