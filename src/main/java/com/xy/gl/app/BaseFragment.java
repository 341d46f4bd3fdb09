package com.xy.gl.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xy.gl.util.CRMUtils;

/**
 * Base of the fragments. A subclass builds its view in onCreate: setFragmentContentView inflates
 * the layout, findViewById looks up its views, and onCreateView hands that root over.
 */
public class BaseFragment extends Fragment {

    /** The host activity, set before the subclass's onCreate body runs. */
    protected FragmentActivity mContext;
    /** The app's icon font (assets/fonts/CrmFonts.ttf). */
    protected Typeface fontFace;
    /** Manages the fragments placed inside this fragment's own view. */
    protected FragmentManager m_fragmentManager;

    private View m_rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        fontFace = CRMUtils.getFontFace();
        m_fragmentManager = getChildFragmentManager();
    }

    /** Inflates the fragment's layout; onCreateView returns it. */
    public void setFragmentContentView(int layoutResId) {
        m_rootView = LayoutInflater.from(mContext).inflate(layoutResId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root outlives a destroyed view (e.g. in a pager), so it is detached before reuse.
        if (m_rootView != null && m_rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_rootView.getParent()).removeView(m_rootView);
        }
        return m_rootView;
    }

    public View findViewById(int id) {
        return m_rootView.findViewById(id);
    }

    public String getStr(int resId) {
        return mContext.getResources().getString(resId);
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
