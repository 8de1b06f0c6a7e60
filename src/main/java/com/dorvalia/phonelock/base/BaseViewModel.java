/*
 * Empty common base for the app's view models, adding nothing to ViewModel.
 */
package com.dorvalia.phonelock.base;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
