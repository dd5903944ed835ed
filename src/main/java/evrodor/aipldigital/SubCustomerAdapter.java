package evrodor.aipldigital;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter showing each sub-customer's name in the given layout, closed and in the
 * drop-down.
 */
public class SubCustomerAdapter extends ArrayAdapter<SubCustomerObject> {

    public SubCustomerAdapter(Context context, int layout, List<SubCustomerObject> subCustomers) {
        super(context, layout, subCustomers);
    }
}
