/*
 * Builds the chat input bar's face panel from two parts: a CustomFaceView for emojis and
 * backspace, and a horizontal list of series faces gathered from every label group. Picks from
 * both parts reach one host FaceListener. The inner relay looks that listener up at click time, so
 * the host may set it before or after the view exists. The input text is kept in a field and
 * pushed into the view when the view is created, so setInputText works at any point in the
 * fragment's life.
 */
package com.jallazo.busniess.im.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.adapter.KeyFaceAdapter;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceGroup;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.input.widget.CustomFaceView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The face panel of the chat input bar: the emoji grid (with backspace) and, under it, the
 * series faces of the configured face groups.
 */
public class CustomFaceFragment extends Fragment {

    /**
     * Callbacks the host implements. Each call is dropped while no host listener is set.
     */
    public interface FaceListener {
        void onEmojiSelected(Emoji emoji);

        void onSeriesFaceSelected(SeriesFace face);

        void onBackspace();
    }

    /**
     * Host callback. It may be null, and then every pick is dropped.
     */
    private FaceListener faceListener;
    private CustomFaceView faceView;
    /**
     * The last text given to setInputText, never null. It is kept so the face view created later
     * starts with it.
     */
    private String inputText = "";

    public static CustomFaceFragment newInstance() {
        // Loads emojis only when the cache is empty, so the grid has content by the time the view
        // is built.
        if (EmojiManager.getEmojis().isEmpty()) {
            EmojiManager.preloadEmojis();
        }
        return new CustomFaceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_fragment_custom_face, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        faceView = view.findViewById(R.id.custom_face_view);
        // Hands over the relay rather than faceListener, so a host listener set after this point
        // still gets the picks.
        faceView.setListener(listener);
        faceView.setInputText(inputText);
        RecyclerView seriesList = view.findViewById(R.id.rv_series_faces);
        seriesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        List<SeriesFace> faces = new ArrayList<>();
        // Flattens every group's series faces into one list, in group order. A null group list or
        // a null bean list adds nothing.
        List<SeriesFaceGroup> groups = SeriesFaceManager.getInstance().getLabelGroups();
        if (groups != null) {
            for (SeriesFaceGroup group : groups) {
                if (group.getSeriesBeans() != null) {
                    faces.addAll(group.getSeriesBeans());
                }
            }
        }
        // Hides the row when no group has any faces.
        seriesList.setVisibility(faces.isEmpty() ? View.GONE : View.VISIBLE);
        // Series-face clicks go straight to the host listener. Emoji and backspace events arrive
        // through the relay below.
        seriesList.setAdapter(new KeyFaceAdapter(getActivity(), faces, new KeyFaceAdapter.OnFaceClickListener() {
            @Override
            public void onFaceClick(SeriesFace face) {
                if (faceListener != null) {
                    faceListener.onSeriesFaceSelected(face);
                }
            }
        }));
    }

    /**
     * Relay given to the face view. It forwards each call to whatever faceListener holds at that
     * moment.
     */
    private final FaceListener listener = new FaceListener() {
        @Override
        public void onEmojiSelected(Emoji emoji) {
            if (faceListener != null) {
                faceListener.onEmojiSelected(emoji);
            }
        }

        @Override
        public void onSeriesFaceSelected(SeriesFace face) {
            if (faceListener != null) {
                faceListener.onSeriesFaceSelected(face);
            }
        }

        @Override
        public void onBackspace() {
            if (faceListener != null) {
                faceListener.onBackspace();
            }
        }
    };

    public void setFaceListener(FaceListener faceListener) {
        this.faceListener = faceListener;
    }

    /**
     * The input's text, for the backspace icon state.
     */
    public void setInputText(String text) {
        // Null becomes "", so the view never receives null.
        this.inputText = text == null ? "" : text;
        // Before onViewCreated there is no view. The stored value is applied there instead.
        if (faceView != null) {
            faceView.setInputText(this.inputText);
        }
    }
}
