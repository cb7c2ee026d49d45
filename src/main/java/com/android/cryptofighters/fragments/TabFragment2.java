/*
 * Shows the second tab: a vertical list of tools fetched from the server each time the view is
 * created. onCreateView builds a Retrofit client with a Gson converter, enqueues
 * ServerApi.loadData, and when a body arrives installs a RecyclerAdapter over the returned tools.
 * Until then, and after a failed call or a response without a body, the list has no adapter.
 * Tapping a tool opens its URL with an ACTION_VIEW intent.
 */
package com.android.cryptofighters.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cryptofighters.Adapter.RecyclerAdapter;
import com.android.cryptofighters.ItemServerData;
import com.android.cryptofighters.R;
import com.android.cryptofighters.Tool;
import com.android.cryptofighters.api.ServerApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TabFragment2 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    View rootView;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    RecyclerView recyclerView;

    /**
     * Rebuilt on every onCreateView, so each new view issues its own request.
     */
    Retrofit retrofit;
    ServerApi serverApi;

    /**
     * Starts empty and is replaced by the server's list, which the adapter then uses directly.
     */
    List<Tool> tools;

    Intent intent;

    public TabFragment2() {
    }

    public static TabFragment2 newInstance(String param1, String param2) {
        TabFragment2 fragment = new TabFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment2, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view_main);
        // Vertical by default, giving one tool card per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        serverApi = retrofit.create(ServerApi.class);

        tools = new ArrayList<>();

        // Only exceptions thrown while building or enqueueing the call reach the catch below; the
        // callbacks run later, outside it.
        try {
            // enqueue returns at once, and on Android Retrofit delivers the callbacks on the main
            // thread, so onResponse may touch the views directly.
            serverApi.loadData().enqueue(new Callback<ItemServerData>() {
                @Override
                public void onResponse(Call<ItemServerData> call, @NonNull Response<ItemServerData> response) {
                    // error responses carry no body
                    if (response.body() == null) {
                        return;
                    }
                    tools = response.body().getTools();
                    // A new adapter is built for each successful response, replacing whatever the
                    // list showed before.
                    recyclerView.setAdapter(new RecyclerAdapter(getActivity(), tools, new RecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Tool tool) {
                            // Kept in a field, so it holds the intent of the most recently tapped
                            // tool.
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tool.getUrl()));
                            startActivity(intent);
                        }
                    }));
                }

                // Network and conversion failures end here with no action, leaving the list
                // without an adapter.
                @Override
                public void onFailure(Call<ItemServerData> call, Throwable t) {

                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, onButtonPressed does nothing until a listener is held again.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
