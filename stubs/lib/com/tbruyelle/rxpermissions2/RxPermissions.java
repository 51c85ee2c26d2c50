/*
 * Stand-in for the RxPermissions library (RxPermissions, on RxJava 2): asks for runtime
 * permissions and emits whether all were granted. The system is asked through a headless child
 * fragment of the given fragment, which receives the answer.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Emits true at once when every permission is granted already; otherwise asks for them and
     * emits whether all were granted when the answer arrives.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        PermissionsFragment asker = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (asker == null) {
            asker = new PermissionsFragment();
            manager.beginTransaction().add(asker, TAG).commitNow();
        }
        asker.answer = PublishSubject.create();
        asker.requestPermissions(permissions, REQUEST_CODE);
        return asker.answer;
    }

    /**
     * The headless fragment that asks the system and passes on its answer.
     */
    public static class PermissionsFragment extends Fragment {
        PublishSubject<Boolean> answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
