/*
 * Shows one chord sheet. onCreate reads the chord for the item_id argument from ChordDatabase,
 * registers it with Firebase App Indexing if it was found, and loads the chord-diagram index;
 * onCreateView then binds the views and renders the sheet. Rendering goes from showChord to
 * showChordText or showChordFromJson, which pass each line through formatLine. formatLine expands
 * the chord markup, colours chord names and shifts them by transposeOffset through appendSegment
 * and transposeChord, collecting the shown names in chordNames. updateDiagrams turns those names
 * into diagram images, and the transpose buttons change transposeOffset and render again from
 * chordEntry.
 */
package com.veltara.androidapp;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltara.androidapp.ads.ChordDatabase;
import com.veltara.androidapp.ads.ChordListLoader;
import com.veltara.androidapp.model.Chord;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a single Chord detail screen.
 */

public class ChordDetailFragment extends Fragment {

    /**
     * Filled by ChordDetailFragment_ViewBinding when onCreateView calls ButterKnife.bind, and null
     * before that, which is what the chordContent checks in the show methods test.
     */
    @BindView(R.id.chord_detail) TextView chordContent;
    @BindView(R.id.chord_diagram_list) RecyclerView rChordDiagrams;
    @BindView(R.id.btn_smaller_text) Button smallerText;
    @BindView(R.id.btn_bigger_text) Button biggerText;
    @BindView(R.id.btn_transpose_down) Button transposeDown;
    @BindView(R.id.btn_transpose_up) Button transposeUp;
    @BindView(R.id.btn_transpose_reset) Button transposeReset;

    private String itemId;

    /**
     * Database id of the chord to show; onCreate replaces it with the parsed item_id argument.
     */
    private int chordId = 1;

    /**
     * Semitones to shift every chord name by, changed by the transpose buttons; 0 shows names as
     * stored, and it may go below 0 or above 11 because transposeChord wraps it.
     */
    private int transposeOffset = 0;

    ChordDatabase chordDatabase;

    /**
     * Chord name to diagram positions, loaded in onCreate; findDiagramNames looks names up here
     * with a sharp root respelled as a flat.
     */
    JSONObject chordIndex;

    /**
     * Distinct chord names as shown, after transposing, in the last render; rebuilt at the start
     * of each render and read by updateDiagrams.
     */
    HashSet<String> chordNames;

    /**
     * Takes the shortest run of non-space characters that ends before a comma, dash, dot,
     * whitespace or the end of the line, e.g. "Am" from "Am, then".
     */
    Pattern wordPattern = Pattern.compile("^([^\\s]+?)(,|-|\\.|\\s|$)");

    /**
     * Matches leading whitespace, dashes and dots only when a non-space character follows, so the
     * run is copied as it stands before the next word.
     */
    Pattern separatorPattern = Pattern.compile("^([\\s\\-\\.]+)[^\\s]");

    /**
     * A bare chord name such as "Am7" or "C#/G"; formatLine uses only its pattern text with
     * String.matches, so the whole word must match.
     */
    Pattern chordPattern = Pattern.compile("(^| )([A-G](##?|bb?)?(sus|[Mm]aj||M|m|min|aug|dim|add)?\\d?(/[A-G](##?|bb?)?)?)( (?!\\w)|$)");

    /**
     * Two bracketed chords joined by a slash, e.g. "[ch]C[/ch]/[ch]E[/ch]", whose groups 1 and 2
     * are shown as "C/E".
     */
    Pattern slashChordPattern = Pattern.compile("^\\[ch\\](.+?)\\[/ch\\]/\\[ch\\](.+?)\\[/ch\\]$");

    /**
     * One chord in [ch] tags, e.g. "[ch]Am[/ch]", of which group 1, "Am", is shown.
     */
    Pattern bracketChordPattern = Pattern.compile("^\\[ch\\](.+?)\\[/ch\\]$");

    /**
     * Root note with at most one sharp or flat at the start of a name: "F#" from "F#m7", "Bb" from
     * "Bb/D".
     */
    Pattern rootPattern = Pattern.compile("^(([A-G])(#|b)?)");

    /**
     * Memo for transposeChord: offset to a map of original chord name to transposed name. Entries
     * are never removed, so each offset seen keeps its own map.
     */
    HashMap<Integer, HashMap<String, String>> transposeCache = new HashMap<>();

    Chord chordEntry;

    /**
     * Twelve semitones from A; the same index in flatNotes is the same pitch, so transposeChord
     * and toFlatRoot can switch spellings by index.
     */
    String[] sharpNotes = {"A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#"};

    String[] flatNotes = {"A", "Bb", "B", "C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab"};

    /**
     * Appends one chord name, transposed first when transposeOffset is not 0, records its {start,
     * length} for styling, adds the shown name to chordNames and returns the new running length.
     * The caller must keep the returned value, since later segment starts come from it: at running
     * length 3 and offset 2, "Am" becomes "Bm" at {3, 2} and 5 comes back.
     */
    private int appendSegment(StringBuilder builder, ArrayList<int[]> segments, int runningLength, String chord) {
        int[] segment;

        if (transposeOffset == 0) {
            segment = new int[]{runningLength, chord.length()};
            runningLength += chord.length();
        } else {
            chord = transposeChord(chord);
            segment = new int[]{runningLength, chord.length()};
            runningLength += chord.length();
        }
        segments.add(segment);
        builder.append(chord);
        chordNames.add(chord);
        return runningLength;
    }

    /**
     * Linear search by equals, returning the first matching index or -1; find must not be null
     * because equals is called on it.
     */
    public static <T> int indexOf(T[] arr, T find) {
        for (int index = 0; index < arr.length; index++) {
            if (find.equals(arr[index])) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Plain text wins; the JSON form is used only when text is null or empty. Does nothing while
     * the views are not bound, or for a chord that was not found.
     */
    private void showChord(Chord chord) {
        // showChord runs from onCreateView and from the button listeners, and chordEntry stays
        // null when loadChordData could not open the database.
        if (chordContent == null || chord == null) {
            return;
        }
        String chordText = chord.getText();

        if (chordText != null && !chordText.isEmpty()) {
            showChordText(chordText);
        }
        else {
            String chordJsonText = chord.getJson();
            if (chordJsonText != null && !chordJsonText.isEmpty())
                try {
                    JSONObject jChord = new JSONObject(chordJsonText);
                    showChordFromJson(jChord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * "c" holds the lines and "i" the order to show them in, as indexes into "c", so a line can
     * appear more than once: i = [0, 1, 0] shows c[0], c[1] and then c[0] again.
     */
    private void showChordFromJson(JSONObject jChord) throws JSONException {
        if (chordContent == null) {
            return;
        }
        chordContent.setText("");
        // Reset before formatting because formatLine, through appendSegment, adds the names of
        // this render.
        chordNames = new HashSet<>();

        JSONArray jIndex = jChord.getJSONArray("i");
        JSONArray jLine = jChord.getJSONArray("c");
        int lineLength = jIndex.length();

        SpannableString[] spannableLines = new SpannableString[lineLength];

        for (int i=0; i<lineLength; i++) {
            int index = jIndex.getInt(i);
            String line = jLine.getString(index);
            spannableLines[i] = formatLine(line);
        }
        // Each formatted line already ends with a newline, so concatenation keeps both the line
        // breaks and the spans.
        chordContent.setText(TextUtils.concat(spannableLines));
        updateDiagrams();

    }

    /**
     * Shows one diagram image per entry, where each entry is {chord name, position string} as
     * built by updateDiagrams; Picasso fetches each image from baseUrl when its row is bound.
     */
    public class ChordDiagramAdapter extends RecyclerView.Adapter<ChordDiagramAdapter.DiagramViewHolder> {
        String baseUrl = "http://chordgenerator.net/";
        private List<String[]> diagramNames;

        public class DiagramViewHolder extends RecyclerView.ViewHolder {
            public ImageView diagramImage;

            public DiagramViewHolder(View itemView) {
                super(itemView);
                diagramImage = itemView.findViewById(R.id.imageView);
            }
        }

        public ChordDiagramAdapter(List<String[]> diagramNames) {
            this.diagramNames = diagramNames;
        }

        private String buildImageUrl(String[] diagramName) {
            // "#" would start the URL fragment, so it is percent-encoded before the name becomes
            // the file part; "C#m" gives "C%23m.png".
            String urlChordName = diagramName[0].replace("#", "%23");

            // p carries the position string from chordIndex and s is always sent as 5.
            Uri uri = Uri.parse(baseUrl + urlChordName + ".png").buildUpon()
                    .appendQueryParameter("p", diagramName[1])
                    .appendQueryParameter("s", "5")
                    .build();
            return uri.toString();
        }

        @Override
        public int getItemCount() {
            return diagramNames.size();
        }

        public DiagramViewHolder createDiagramHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chord_diagram, parent, false);

            return new DiagramViewHolder(v);
        }

        @Override
        public DiagramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDiagramHolder(parent, viewType);
        }

        public void bindDiagram(DiagramViewHolder holder, int position) {
            String imageUrl = buildImageUrl(diagramNames.get(position));
            // Picasso loads the image asynchronously into the row's image view.
            Picasso.get().load(imageUrl).into(holder.diagramImage);
        }

        @Override
        public void onBindViewHolder(DiagramViewHolder holder, int position) {
            bindDiagram(holder, position);
        }


    }

    /**
     * Transposes each part of a split slash chord and keeps their order: {"C", "E"} at offset 2
     * becomes {"D", "F#"}.
     */
    private String[] transposeChords(String[] chords) {
        String[] newChords = new String[chords.length];
        int newChordCounter = 0;

        for (String chord : chords) {
            newChords[newChordCounter++] = transposeChord(chord);
        }

        return newChords;
    }

    /**
     * View action for the current chord, with the same title and URL as indexChord; it is built
     * afresh for the start in onCreate and the end in onStop, and needs chordEntry to be non-null.
     */
    private Action buildAppIndexable() {
        String appUri = "https://songbook.example/chords/" + chordEntry.getSlug() + "/" + chordEntry.id;
        return Actions.newView(chordEntry.title, appUri);
    }


    private void setButtonIcons() {
        final Drawable fontIcon = AppCompatResources.getDrawable(getContext(),
                R.drawable.ic_text_fields_black_24dp);
        final Drawable transposeIcon = AppCompatResources.getDrawable(getContext(),
                R.drawable.ic_music_note_333);

        // setCompoundDrawables draws with each drawable's own bounds, so both icons get a 60 by 60
        // pixel box first; each drawable instance is shared by several buttons.
        fontIcon.setBounds(0, 0, 60, 60);
        transposeIcon.setBounds(0, 0, 60, 60);

        smallerText.setCompoundDrawables(fontIcon, null, null, null );
        biggerText.setCompoundDrawables(fontIcon, null, null, null );
        transposeDown.setCompoundDrawables(transposeIcon, null, null, null );
        transposeUp.setCompoundDrawables(transposeIcon, null, null, null );
        transposeReset.setCompoundDrawables(transposeIcon, null, null, null );
    }

    private void setupListeners() {
        smallerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources r = getResources();
                // getTextSize is in pixels and dividing by scaledDensity gives sp, so 42 px at a
                // scaled density of 3 is 14 sp and this sets 13 sp.
                float curSize = chordContent.getTextSize() / r.getDisplayMetrics().scaledDensity;
                chordContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, curSize - 1);
            }
        });

        biggerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources r = getResources();
                float curSize = chordContent.getTextSize() / r.getDisplayMetrics().scaledDensity;
                // Same pixel to sp conversion as the smaller button, one sp larger.
                chordContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, curSize + 1);
            }
        });

        transposeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transposing happens during formatting, so the whole sheet is rendered again from
                // chordEntry; transposeChord wraps any offset modulo 12.
                transposeOffset--;
                showChord(chordEntry);
            }
        });

        transposeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transposeOffset++;
                showChord(chordEntry);
            }
        });

        transposeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the stored names, since appendSegment skips transposeChord at offset 0.
                transposeOffset = 0;
                showChord(chordEntry);
            }
        });
    }

    /**
     * Builds one {name, first position} pair for each shown name that chordIndex knows, and sets a
     * new adapter on every render; names without an entry get no diagram.
     */
    private void updateDiagrams() {
        List<String[]> list = new ArrayList<>();
        for (String chordName : chordNames) {
            List<String> positions = findDiagramNames(chordName);
            if (positions.size() > 0) {
                String[] toAdd = {chordName, positions.get(0)};
                list.add(toAdd);
            }
        }
        rChordDiagrams.setHasFixedSize(true);
        RecyclerView.Adapter adapter = new ChordDiagramAdapter(list);
        rChordDiagrams.setAdapter(adapter);

    }

    /**
     * Loads chordEntry for chordId. An IOException from updateDatabase is thrown on as an Error
     * out of onCreate; if openDatabase returns false, chordEntry stays null and nothing is
     * rendered.
     */
    private void loadChordData() {
        chordDatabase = new ChordDatabase(getContext());

        try {
            chordDatabase.updateDatabase();
        } catch (IOException e) {
            throw new Error("UnableToUpdateDatabase");
        }
        if (chordDatabase.openDatabase()) {
            chordEntry = chordDatabase.getChord(chordId);
            chordDatabase.close();
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChordDetailFragment() {
    }

    private void showChordText(String chordText) {
        if (chordContent == null) {
            return;
        }
        chordContent.setText("");
        chordNames = new HashSet<>();
        // Splits on LF or CRLF, so Windows line endings leave no carriage returns in the lines.
        String[] chordLines = chordText.split("\\r?\\n");

        SpannableString[] spannableLines = new SpannableString[chordLines.length];

        int lineCounter = 0;
        for (String line : chordLines) {
            spannableLines[lineCounter] = formatLine(line);
            lineCounter++;
        }
        chordContent.setText(TextUtils.concat(spannableLines));
        updateDiagrams();
    }

    /**
     * Returns chordIndex's positions for a name, or an empty list when it has none; a sharp root
     * is respelled flat first, so "F#m" is looked up as "Gbm".
     */
    private List<String> findDiagramNames(String chordName) {
        List<String> positions = new ArrayList<>();

        if (chordName.contains("#")) {
            chordName = toFlatRoot(chordName);
        }

        if (!chordIndex.has(chordName)) {
            return positions;
        }

        try {
            JSONArray jPositions = chordIndex.getJSONArray(chordName);
            for (int i=0; i<jPositions.length();i++) {
                positions.add(jPositions.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return positions;
    }

    /**
     * Respells a sharp root as the flat at the same index; a name with no root match comes back
     * unchanged.
     */
    private String toFlatRoot(String chordName) {
        Matcher m = rootPattern.matcher(chordName);
        if (!m.find()) {
            return chordName;
        }

        String[] notes = sharpNotes;
        int idx = indexOf(notes, m.group(0));
        // a flat root (e.g. "Ab/C#") is not in the sharp list and stays as it is
        if (idx < 0) {
            return chordName;
        }
        chordName = chordName.replace(m.group(0), flatNotes[idx]);
        return chordName;
    }

    /**
     * Header style for section markers: bold and black over the whole caption, its newline
     * included.
     */
    private static SpannableString styleHeader(String caption) {
        SpannableString ret = new SpannableString(caption);
        ret.setSpan(new StyleSpan(Typeface.BOLD), 0, caption.length(), 0);
        ret.setSpan(new ForegroundColorSpan(Color.BLACK), 0, caption.length(), 0);
        return ret;
    }

    /**
     *
     * @param line a single line of lyric with chord markup
     * @return expanded line with font style applied to chord name
     */
    private SpannableString formatLine(String line) {
        // Trailing whitespace is dropped first, so a marker such as "[Verse]  " still reaches its
        // case.
        line = line.replaceAll("\\s+$", "");
        String caption = "";
        // Case-insensitive, so "[CHORUS]" and "[chorus]" give the same caption; "[outro]" shares
        // the Chorus caption.
        switch (line.toLowerCase()) {
            case "[intro]":
                caption = "Intro:\n";
                break;
            case "[outro]":
            case "[chorus]":
                caption = "Chorus:\n";
                break;
            case "[verse]":
                caption = "Verse:\n";
                break;
            case "[bridge]":
                caption = "Bridge:\n";
                break;
            case "[int]":
                caption = "Interlude:\n";
                break;
            default:
                // Each pass copies an optional separator run and then one word: chord words go
                // through appendSegment and are recorded for styling, and other words are copied.
                // runningLength must equal expandedLyric's length at every step, because segment
                // starts come from it; "[ch]Am[/ch] hello" at offset 0 gives "Am hello" with Am at
                // {0, 2}.
                StringBuilder expandedLyric = new StringBuilder();
                ArrayList<int[]> chordSegments = new ArrayList<>();
                int runningLength = 0;
                while (line.length() > 0) {
                    Matcher mSeparator = separatorPattern.matcher(line);
                    if (mSeparator.find()) {
                        String separator = mSeparator.group(1);
                        line = line.substring(separator.length());
                        runningLength += separator.length();
                        expandedLyric.append(separator);
                    }
                    Matcher m = wordPattern.matcher(line);
                    if (!m.find()) {
                        continue;
                    }
                    String word = m.group(1);
                    int wordLength = word.length(); // non-chord part
                    // Tested in this order: bare chord, slash pair, single bracket. The slash pair
                    // must come first, because the single form's lazy group would otherwise take
                    // "C[/ch]/[ch]E" as one name.
                    if (word.matches(chordPattern.pattern())) {
                        runningLength = appendSegment(expandedLyric, chordSegments, runningLength, word);
                    } else if (word.matches(slashChordPattern.pattern())) {
                        m = slashChordPattern.matcher(word);
                        if (m.find()) {
                            String newWord = m.group(1) + "/" + m.group(2);
                            runningLength = appendSegment(expandedLyric, chordSegments, runningLength, newWord);
                        }
                    } else if (word.matches(bracketChordPattern.pattern())) {
                        m = bracketChordPattern.matcher(word);
                        if (m.find()) {
                            String newWord = m.group(1);
                            runningLength = appendSegment(expandedLyric, chordSegments, runningLength, newWord);
                        }
                    } else {
                        expandedLyric.append(word);
                        runningLength += wordLength;
                    }
                    // The input advances by the raw word length, while runningLength advanced by
                    // the shown length, and the two differ for bracketed or transposed chords.
                    line = line.substring(word.length());
                }
                expandedLyric.append("\n");

                SpannableString ss = new SpannableString(expandedLyric.toString());
                // Bold blue over each recorded chord, where each segment is {start, length} in the
                // expanded text.
                for (int[] segment : chordSegments) {
                    ss.setSpan(new StyleSpan(Typeface.BOLD), segment[0], segment[0] + segment[1], 0);
                    ss.setSpan(new ForegroundColorSpan(Color.BLUE), segment[0], segment[0] + segment[1], 0);
                }
                return ss;
        }
        return styleHeader(caption);
    }

    /**
     * Adds or updates this chord in the Firebase App Index under its web URL, marked as working
     * offline; success or failure is only logged.
     */
    private void indexChord() {
        final String appUri = "https://songbook.example/chords/" + chordEntry.getSlug() + "/" + chordEntry.id;
        Indexable chordEntity = new Indexable.Builder()
                .setName(chordEntry.title)
                .setUrl(appUri)
                .setMetadata(new Indexable.Metadata.Builder().setWorksOffline(true))
                .build();

        Task<Void> task = FirebaseAppIndex.getInstance()
                .update(chordEntity);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("MYTAG", "App Indexing added " + chordEntry.title + " to index");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("MYTAG", "App Indexing failed to add " + chordEntry.title + " to index. " + e.getMessage());
            }
        });
    }

    /**
     * Shifts a chord's root by transposeOffset semitones and keeps the root's sharp or flat
     * spelling: offset 2 turns "Am" into "Bm", offset -1 turns "Bb" into "A", and a name without a
     * matching root comes back as given. Results are memoised per offset in transposeCache.
     */
    private String transposeChord(String chord) {
        String newChord;
        int offset = transposeOffset;
        HashMap<String, String> pitch;
        if (transposeCache.containsKey(offset)) {
            pitch = transposeCache.get(offset);
        } else {
            pitch = new HashMap<>();
            transposeCache.put(offset, pitch);
        }

        if (pitch.containsKey(chord)) {
            return pitch.get(chord);
        }

        // A slash chord is split, each part is transposed on its own and the parts are joined
        // again, so "C/E" at offset 2 becomes "D/F#"; a slash at index 0 does not take this path.
        if (chord.indexOf('/') > 0) {
            newChord = TextUtils.join("/", transposeChords(chord.split("/")));
            pitch.put(chord,newChord);
            return newChord;
        }

        Matcher m = rootPattern.matcher(chord);
        String[] notes = sharpNotes;
        if (m.find()) {
            if (m.group(0).endsWith("b")) {
                notes = flatNotes;
            }
            int idx = indexOf(notes, m.group(0));
            // Java's % keeps the sign, so a negative sum is brought into 0 to 11: "A" at offset -4
            // gives (0 - 4) % 12 = -4, then 12 + (-4) = 8, which is "F".
            idx = (idx + offset) % 12;
            if (idx < 0) {
                idx = 12 + idx;
            }
            newChord = chord.replace(m.group(0), notes[idx]);
            pitch.put(chord, newChord);
            return newChord;
        }
        pitch.put(chord, chord);
        return chord;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id arrives as a string argument and is parsed as a decimal int; chordIndex is loaded
        // only on this path, and rendering needs it for the diagrams.
        if (getArguments().containsKey("item_id")) {
            itemId = getArguments().getString("item_id");
            chordId = Integer.parseInt(itemId);

            loadChordData();

            if (chordEntry != null) {
                Log.d("MYLOG", "Firebase create index");
                // Started here and ended in onStop, each time with an Action from
                // buildAppIndexable.
                FirebaseUserActions.getInstance().start(buildAppIndexable());
                indexChord();

            }

            if (chordEntry != null) getActivity().setTitle(chordEntry.title);

            chordIndex = ChordListLoader.loadChordList(getContext());
        }
    }

    @Override
    public void onStop() {
        if (chordEntry != null) FirebaseUserActions.getInstance().end(buildAppIndexable());
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chord_detail_2, container, false);

        ButterKnife.bind(this, rootView);
        container.scrollTo(0,0);

        // Renders only when onCreate found the chord; showChord needs the views bound just above.
        if (chordEntry != null) {
            showChord(chordEntry);
        }

        ScrollView sChordScroller = rootView.findViewById(R.id.chord_detail_scroll_part);
        sChordScroller.scrollTo(0,0);

        setButtonIcons();
        setupListeners();
        return rootView;
    }
}
