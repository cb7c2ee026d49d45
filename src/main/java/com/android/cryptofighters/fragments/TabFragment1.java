/*
 * Shows the first tab: a two-column grid of six built-in fighters, each assembled from parallel
 * arrays of string and drawable resource ids. The host must be a UserActivity, whose message,
 * banner image URL and site URL decide the grid's mode; a non-empty message turns position 2 into
 * a banner tile. Tapping a fighter opens FullFighterActivity with its details as extras, while
 * tapping the banner opens the site URL in whichever app handles it.
 */
package com.android.cryptofighters.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.cryptofighters.Activitys.FullFighterActivity;
import com.android.cryptofighters.Activitys.UserActivity;
import com.android.cryptofighters.Adapter.GridAdapter;
import com.android.cryptofighters.Fighter;
import com.android.cryptofighters.R;

import java.util.ArrayList;

public class TabFragment1 extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side alone loses the value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View rootView;

    private OnFragmentInteractionListener mListener;

    GridView gridView;
    GridAdapter gridAdapter;

    ArrayList<Fighter> fighters;
    boolean hasMessage;

    /**
     * Parallel arrays: index i of each describes the same fighter, so all must hold at least as
     * many entries as nameIds, whose length drives the loop.
     */
    int[] nameIds;
    int[] hashIds;
    int[] imageIds;
    int[] fullImageIds;
    int[] statsImageIds;
    int[] genesImageIds;
    int[] priceIds;
    /**
     * Plain colour names, read again by grid position in the click handler for the color extra.
     */
    String[] colors;

    public TabFragment1() {
    }

    public static TabFragment1 newInstance(String param1, String param2) {
        TabFragment1 fragment = new TabFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forwards the uri only while a listener is held; after onDetach clears it the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment1, container, false);

        nameIds = new int[]{
                R.string.name_new_fighter1,
                R.string.name_new_fighter2,
                R.string.name_new_fighter3,
                R.string.name_new_fighter4,
                R.string.name_new_fighter5,
                R.string.name_new_fighter6
        };
        hashIds = new int[]{
                R.string.hash_new_fighter1,
                R.string.hash_new_fighter2,
                R.string.hash_new_fighter3,
                R.string.hash_new_fighter4,
                R.string.hash_new_fighter5,
                R.string.hash_new_fighter6
        };
        imageIds = new int[]{
                R.drawable.n1,
                R.drawable.n2,
                R.drawable.n3,
                R.drawable.n4,
                R.drawable.n5,
                R.drawable.n6
        };
        fullImageIds = new int[]{
                R.drawable.n1_1,
                R.drawable.n2_2,
                R.drawable.n3_3,
                R.drawable.n4_4,
                R.drawable.n5_5,
                R.drawable.n6_6
        };
        statsImageIds = new int[]{
                R.drawable.ns_1,
                R.drawable.ns_2,
                R.drawable.ns_3,
                R.drawable.ns_4,
                R.drawable.ns_5,
                R.drawable.ns_6
        };
        genesImageIds = new int[]{
                R.drawable.ng_1,
                R.drawable.ng_2,
                R.drawable.ng_3,
                R.drawable.ng_4,
                R.drawable.ng_5,
                R.drawable.ng_6
        };
        priceIds = new int[]{
                R.string.price_new_fighter1,
                R.string.price_new_fighter2,
                R.string.price_new_fighter3,
                R.string.price_new_fighter4,
                R.string.price_new_fighter5,
                R.string.price_new_fighter6
        };
        colors = new String[]{
                "Pink",
                "Purple",
                "Brown",
                "Green",
                "Brown",
                "Brown"
        };

        fighters = new ArrayList<>();

        // An array shorter than nameIds throws ArrayIndexOutOfBoundsException here; every fighter
        // gets the same R.string.general_lv.
        for (int i = 0; i < nameIds.length; i++) {
            Fighter fighter = new Fighter(nameIds[i], hashIds[i], imageIds[i], fullImageIds[i],
                    statsImageIds[i], genesImageIds[i], R.string.general_lv, priceIds[i], colors[i]);
            fighters.add(fighter);
        }

        // The cast throws ClassCastException if the fragment sits in any other activity; a null
        // and an empty message both leave the grid without a banner.
        if (((UserActivity) getActivity()).getMsg() != null && !((UserActivity) getActivity()).getMsg().equals("")) {
            hasMessage = true;
        } else {
            hasMessage = false;
        }

        gridView = rootView.findViewById(R.id.gridView1);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Two columns with 10 pixels trimmed from each side: a 1080-pixel-wide display gives (1080
        // - 20) / 2 = 530 pixels per column.
        int width = display.getWidth();

        gridView.setColumnWidth((width - 10 * 2) / 2);

        // The resource argument 1 is never used for views, since GridAdapter's getView picks its
        // own layouts.
        gridAdapter = new GridAdapter(getActivity(), 1, ((UserActivity) getActivity()).getUrlImage1(), hasMessage, fighters);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without the banner every position, 0 to 5, is a fighter.
                if (!hasMessage) {
                    Intent intent = new Intent(getActivity(), FullFighterActivity.class);
                    // Name, hash and price hold string resource ids and are resolved to text here
                    // before being sent, while the image extras stay as drawable ids.
                    intent.putExtra("name", (String) getResources().getText(fighters.get(position).getName()));
                    intent.putExtra("hash", (String) getResources().getText(fighters.get(position).getHash()));
                    intent.putExtra("img", fighters.get(position).getFullImage());
                    intent.putExtra("imgStats", fighters.get(position).getImgStats());
                    intent.putExtra("imgGenes", fighters.get(position).getImgGenes());
                    intent.putExtra("general", "General");
                    intent.putExtra("price", (String) getResources().getText(fighters.get(position).getPrice()));
                    // colors is indexed by grid position, which lines up with fighters because
                    // both were built in the same order.
                    intent.putExtra("color", colors[position]);
                    getActivity().startActivity(intent);
                } else {
                    // Position 2 here must match the slot GridAdapter gives the banner; changing
                    // one without the other sends taps to the wrong target.
                    if (position == 2) {
                        try {
                            // The URL is read from the activity at tap time, not when the grid was
                            // built.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((UserActivity) getActivity()).getUrlSite1()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), FullFighterActivity.class);
                        intent.putExtra("name", (String) getResources().getText(fighters.get(position).getName()));
                        intent.putExtra("hash", (String) getResources().getText(fighters.get(position).getHash()));
                        intent.putExtra("img", fighters.get(position).getFullImage());
                        intent.putExtra("imgStats", fighters.get(position).getImgStats());
                        intent.putExtra("imgGenes", fighters.get(position).getImgGenes());
                        intent.putExtra("general", "General");
                        intent.putExtra("price", (String) getResources().getText(fighters.get(position).getPrice()));
                        intent.putExtra("color", colors[position]);
                        getActivity().startActivity(intent);
                        // Records the banner image and site URLs the activity held at the moment
                        // of the tap.
                        Log.d("myLogs", "img1 = " + ((UserActivity) getActivity()).getUrlImage1() + " url1 = " + ((UserActivity) getActivity()).getUrlSite1());
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the fragment keeps no link to the host it left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
