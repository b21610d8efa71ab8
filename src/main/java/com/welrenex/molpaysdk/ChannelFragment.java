/*
 * Shows the list of payment channels and lets the user pick one. The whole view is built in code:
 * a loading spinner, and a content area with an empty-text label, the list and a bottom Continue
 * button. The list is filled from TaskRegistry.items when that list already has entries; otherwise
 * the channels are requested and ChannelListCallback later calls setListAdapter. setContentShown
 * swaps the spinner and the content, and contentShown records which one is visible, so showList
 * and setListAdapter together keep the spinner up until an adapter arrives. Taps reach
 * onChannelSelected through ChannelItemClickListener, and the Continue handler reads the resulting
 * enabled flag. The arguments bundle carries settings and gathers selection data for later
 * screens.
 */
package com.welrenex.molpaysdk;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.ui.CardIconFactory;
import com.welrenex.molpaysdk.ui.ThemeStyles;

public class ChannelFragment extends Fragment {
    ListView listView;
    ListAdapter adapter;
    FrameLayout contentContainer;
    TextView emptyView;
    LinearLayout loadingContainer;
    Button continueButton;
    /**
     * Code of the channel confirmed with Continue; set by ContinueClickListener.
     */
    String selectedChannel;
    /**
     * True while the content container, not the spinner, is visible.
     */
    boolean contentShown;

    public static ChannelFragment newInstance(Bundle params)
    {
        ChannelFragment fragment = new ChannelFragment();
        // Settings travel in the arguments bundle; the code here reads keys such as
        // mp_secure_mode_enabled and the button color keys.
        fragment.setArguments(params);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // TaskRegistry.items serves as a cache across fragment instances. When it is empty,
        // request type 1 fetches the channels with the fragment's arguments. This runs after
        // onCreateView, so listView exists by the time setListAdapter is called.
        if(TaskRegistry.items.size()== 0){
            PaymentRequestBuilder requestBuilder = new PaymentRequestBuilder(getActivity(), getArguments().getBoolean("mp_secure_mode_enabled"));
            requestBuilder.execute(1, "https://payments.example/PayGate/API/InternalUsed/index.php?mod=mobile&opt=Payment/GetAvailableChannelById", getArguments(), new ChannelListCallback(this));
        } else setListAdapter(new ChannelAdapter(this, TaskRegistry.items));
    }

    /**
     * Requires onCreateView to have built loadingContainer. It does nothing when the requested
     * state is already shown. Without animation, running fades are cleared so they cannot finish
     * after the visibility swap.
     */
    private void setContentShown(boolean shown, boolean animate)
    {
        if(this.loadingContainer == null){
            throw new IllegalStateException("Can\'t be used with a custom content view");
        } else if(this.contentShown != shown) {
            this.contentShown = shown;
            if(shown) {
                if(animate) {
                    this.loadingContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                    this.contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                } else {
                    this.loadingContainer.clearAnimation();
                    this.contentContainer.clearAnimation();
                }

                this.loadingContainer.setVisibility(View.GONE);
                this.contentContainer.setVisibility(View.VISIBLE);
            } else {
                if(animate) {
                    this.loadingContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    this.contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                } else {
                    this.loadingContainer.clearAnimation();
                    this.contentContainer.clearAnimation();
                }

                this.loadingContainer.setVisibility(View.VISIBLE);
                this.contentContainer.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Called at the end of onCreateView to decide whether the list or the spinner appears first.
     */
    public void showList()
    {
        if(this.emptyView != null) {
            this.listView.setEmptyView(this.emptyView);
        }

        // Forcing true first makes the setContentShown(false, false) call below actually switch to
        // the spinner, because that method ignores requests that match contentShown.
        this.contentShown = true;
        if (this.adapter != null) {
            ListAdapter adapter = this.adapter;
            // Clearing the field makes setListAdapter see no earlier adapter, so it reapplies one
            // that arrived before listView existed and reveals the content.
            this.adapter = null;
            this.setListAdapter(adapter);
        } else if (this.loadingContainer != null) {
            this.setContentShown(false, false);
        }
    }
    /**
     * Stores the adapter and attaches it once the list view exists. The content is revealed only
     * the first time an adapter arrives while the spinner is showing.
     */
    public void setListAdapter(ListAdapter adapter) {
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (this.listView != null) {
            this.listView.setAdapter(adapter);
            if (!this.contentShown && !hadAdapter) {
                // Fades run only when the view is attached to a window, which a window token
                // signals.
                this.setContentShown(true, this.getView().getWindowToken() != null);
            }
        }
    }
    // Marks only the tapped channel as selected.
    public void onChannelSelected(ListView list, View v, int position, long id) {
        // Clearing every flag first leaves at most one option enabled. ContinueClickListener
        // relies on that when it takes the first enabled entry, and notifyDataSetChanged repaints
        // the highlight.
        for(int i=0; i< adapter.getCount();i++)
            ((ChannelOption)adapter.getItem(i)).setEnabled(false);
        ((ChannelOption)adapter.getItem(position)).setEnabled(true);
        ((ChannelAdapter)adapter).notifyDataSetChanged();
    }
    public void requestChipList() {
        // Request type 5 fetches the card list, and ChipsResultCallback then opens a card form.
        // Secure mode defaults to false when the key is absent.
        PaymentRequestBuilder requestBuilder = new PaymentRequestBuilder(getActivity(), getArguments().getBoolean("mp_secure_mode_enabled", false));
        requestBuilder.execute(5, "https://payments.example/PayGate/API/chips/index.php", getArguments(), new ChipsResultCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup parent, Bundle savedInstanceState)
    {
        FrameLayout root = null;
        try{
            root = new FrameLayout(getActivity());
            // From Lollipop on, the top padding equals the action bar height so the content starts
            // below the bar. If the attribute does not resolve, the padding stays 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                TypedValue typedValue = new TypedValue();
                int padding = 0;
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                    padding = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                root.setPadding(0, padding, 0, 0);
            }
            root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
            root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            this.loadingContainer = new LinearLayout(getActivity());
            this.loadingContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
            this.loadingContainer.setOrientation(LinearLayout.VERTICAL);
            this.loadingContainer.setGravity(Gravity.CENTER);
            // Starts hidden; showList decides whether the spinner appears.
            this.loadingContainer.setVisibility(View.GONE);

            ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            this.loadingContainer.addView(progressBar);
            root.addView(this.loadingContainer);

            this.contentContainer = new FrameLayout(getActivity());
            this.contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));

            this.emptyView = new TextView(getActivity());
            this.emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.emptyView.setGravity(Gravity.CENTER);

            // The empty label sits behind the list, and showList registers it as the list's empty
            // view so ListView toggles between the two.
            this.contentContainer.addView(this.emptyView);
            this.listView = new ListView(getActivity());

            this.listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
            this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            CardIconFactory.applyListStyle(this.listView, "", "", "", "");
            this.listView.setSelector(ThemeStyles.createStateDrawable(getActivity()));
            this.contentContainer.addView(this.listView);

            this.continueButton = new Button(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In the FrameLayout the button is pinned to the bottom, on top of the list.
            lp.gravity = Gravity.BOTTOM;
            this.contentContainer.addView(this.continueButton, lp);
            this.continueButton.setText("Continue");
            CardIconFactory.applyButtonStyle(this.continueButton, "", "", "", "");
            // -1 means a color was not supplied. Custom colors apply only when both are given; for
            // example, a normal color without a pressed color falls back to the defaults.
            int colorPrimary = getArguments().getInt("mp_button_normal_color", -1);
            int colorPrimaryDark = getArguments().getInt("mp_button_pressed_color", -1);

            if(!(colorPrimary != -1 && colorPrimaryDark != -1))
            {
                CardIconFactory.applyDefaultButtonColors(this.continueButton, getActivity());
            } else {
                CardIconFactory.applyButtonColors(this.continueButton, getActivity(), new int[]{colorPrimary, colorPrimaryDark});
            }

            root.addView(this.contentContainer);
            this.emptyView.setText("There is no channels");
            // Runs only after both containers are in root, since showList may toggle their
            // visibility.
            this.showList();

            this.listView.setOnItemClickListener(new ChannelItemClickListener(this));
            this.continueButton.setOnClickListener(new ContinueClickListener(this));
        }
        catch (Exception e){
            root = null;
        }
        return root;
    }
}
