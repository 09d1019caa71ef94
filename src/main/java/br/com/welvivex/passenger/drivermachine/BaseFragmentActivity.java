/*
 * Common FragmentActivity parent for the app's screens; it adds no behaviour.
 */
package br.com.welvivex.passenger.drivermachine;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
