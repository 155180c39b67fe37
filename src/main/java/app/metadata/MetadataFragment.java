package app.metadata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import widgets.MessageToast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialogFragment;
import app.net.HttpStatusException;
import app.ui.util.AbstractDecoder;
import app.ui.util.FragmentHolder;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks a comic up in the Comic Vine database with the user's key: volumes matching the query,
 * then the issues of the volume picked, then the data of the issue picked, which the editor takes
 * in (replacing or merging) with the apply button.
 */
public class MetadataFragment extends BaseDialogFragment {

    public View rootView;
    public EditText searchField;
    public RecyclerView recyclerView;
    public Fragment applyFragment;
    public String apiKey;
    public boolean busy;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_metadata_search, container, true);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        apiKey = KuroReaderApp.getInstance().preferences.sharedPreferences.getString("vine_api_key", "");
        searchField = view.findViewById(R.id.search_field);
        recyclerView = view.findViewById(R.id.results_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (getArguments() != null && savedInstanceState == null) searchField.setText(getArguments().getString("initial_query"));
        view.findViewById(R.id.search_button).setOnClickListener(v -> searchVolumes());
        view.findViewById(R.id.back_button).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> view.findViewById(R.id.apply_panel).setVisibility(View.GONE));
    }

    /** The base address of the database, as the user set it with the key. */
    public static String baseUrl() {
        return KuroReaderApp.getInstance().preferences.sharedPreferences.getString("vine_api_url", "");
    }

    /** Lists the volumes whose name matches the query. */
    public void searchVolumes() {
        String query = searchField.getText().toString().trim();
        if (busy || query.isEmpty()) return;
        showLoading(R.string.metadata_scrapper_searching, true, false);
        String url;
        try {
            url = baseUrl() + "/search/?api_key=" + apiKey + "&format=json&resources=volume&query=" + URLEncoder.encode(query, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        new AbstractDecoder(1, url) {
            @Override
            public void onBytes(byte[] body) {
                JSONObject response = parseJson(new String(body));
                JSONArray results = response == null ? null : response.optJSONArray("results");
                ArrayList volumes = new ArrayList();
                for (int i = 0; results != null && i < results.length(); i++) {
                    if (results.optJSONObject(i) != null) volumes.add(new IssueSearchItem(results.optJSONObject(i)));
                }
                mainHandler.post(() -> {
                    setStatus(R.string.metadata_scrapper_searching, false, false);
                    if (volumes.isEmpty()) {
                        MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_scrapper_search_results_none, getContext(), (String) null);
                        return;
                    }
                    ResultsAdapter adapter = new ResultsAdapter(getContext(), volumes, 1);
                    adapter.listener = new FragmentHolder(6, MetadataFragment.this);
                    showResults(adapter, null);
                });
            }

            @Override
            public void deliver(HttpStatusException error) {
                mainHandler.post(() -> {
                    handleError(MetadataFragment.this, error);
                    setStatus(R.string.metadata_scrapper_searching, false, false);
                });
            }

            @Override
            public void onMessage(String message) {
                mainHandler.post(() -> {
                    MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, getContext(), message);
                    setStatus(R.string.metadata_scrapper_searching, false, false);
                });
            }

            @Override
            public void onConnectError(java.net.ConnectException error) {
                onMessage(error.getMessage() != null ? error.getMessage() : "Unknown error");
            }
        }.startTask();
    }

    /** The reply as JSON, or null when it is none. */
    public JSONObject parseJson(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows a refused request: a wrong key (401) gets its own message. */
    public static void handleError(MetadataFragment fragment, HttpStatusException error) {
        if (fragment.getContext() == null) return;
        if (error.statusCode == 401) {
            MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_vine_error_invalid_key, fragment.getContext(), (String) null);
        } else {
            MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, fragment.getContext(), "HTTP " + error.statusCode);
        }
    }

    /** The state line: its text, and whether a request is running. Callable from a request's thread. */
    public void setStatus(int textRes, boolean running, boolean keepResults) {
        busy = running;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> setStatus(textRes, running, keepResults));
            return;
        }
        if (rootView == null) return;
        ((TextView) rootView.findViewById(R.id.status_text)).setText(textRes);
        rootView.findViewById(R.id.status_progress).setVisibility(running ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.status_text).setVisibility(running ? View.VISIBLE : View.GONE);
        if (!keepResults && running) recyclerView.setVisibility(View.INVISIBLE);
        else recyclerView.setVisibility(View.VISIBLE);
    }

    public void showLoading(int textRes, boolean running, boolean keepResults) {
        setStatus(textRes, running, keepResults);
    }

    /** Lists results: volumes, or the issues of request. */
    public void showResults(ResultsAdapter adapter, IssueSearchItem request) {
        setStatus(R.string.metadata_scrapper_searching, false, false);
        recyclerView.setAdapter(adapter);
    }

    /** Shows the issue data read and the apply button. */
    public void showApplyPanel() {
        rootView.findViewById(R.id.apply_panel).setVisibility(View.VISIBLE);
    }
}
