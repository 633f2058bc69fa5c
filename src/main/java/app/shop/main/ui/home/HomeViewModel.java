/*
 * An empty ViewModel with no state of its own.
 */
package app.shop.main.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
