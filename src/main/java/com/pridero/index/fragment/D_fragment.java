/*
 * Fragment with two image buttons bound by xUtils @Event. f4_img opens DirLoad for course "816"
 * and passes the "verInfo" argument from newInstance. f1_img opens ListeningMainCompatActivity.
 * Both start with request code 11 and the same slide transition.
 */
package com.pridero.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridero.p1.DirLoad;
import com.pridero.p1.R;
import com.pridero.zcw.activity.ListeningMainCompatActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.index_fragment_d)
public class D_fragment extends Fragment {
    @ViewInject(R.id.f4_img) private ImageView f4_img;

    public static D_fragment newInstance(String verInfo) {
        D_fragment fragment = new D_fragment();
        Bundle args = new Bundle();
        args.putString("verInfo", verInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }
    @Event({R.id.f1_img, R.id.f4_img})
    private void onViewClick(View view){
        switch (view.getId()){
            case R.id.f4_img:
                OpenDirWin("816");
                break;
            case R.id.f1_img:
                OpenLisWin("");
                break;
        }
    }

    private void OpenLisWin(String s) {
        // Unlike OpenDirWin, this puts no extras on the intent, so verInfo is not passed to the
        // listening screen.
        Intent intent=new Intent();
        intent.setClass(getActivity(), ListeningMainCompatActivity.class);
        startActivityForResult(intent, 11);
        getActivity().overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
    }

    private void OpenDirWin(String cid) {
        Intent intent=new Intent();
        intent.putExtra("Cid",cid);
        // Reads the argument set by newInstance. A fragment made without it has null arguments.
        intent.putExtra("verInfo", getArguments().getString("verInfo"));
        intent.setClass(getActivity(), DirLoad.class);
        startActivityForResult(intent, 11);
        getActivity().overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
    }
}
