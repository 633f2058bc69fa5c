/*
 * A ViewModel holding one LiveData text that starts with a fixed dashboard label.
 */
package app.shop.main.ui.dashboard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {
    public final MutableLiveData<String> text = new MutableLiveData<>("This is dashboard fragment");
}
