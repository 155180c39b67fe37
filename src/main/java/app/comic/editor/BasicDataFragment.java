/*
 * Edits the basic-data section of a comic metadata editor as a four-page ViewPager2, with pages
 * for story, authors, publishing and notes fields of one ComicEditEntry. In onViewCreated the
 * parent picks the entry: it takes the attached editor activity's entry, or creates a new one when
 * no activity is attached. It then builds the page fragments once and gives each the same entry
 * along with the enabled and showAdvanced flags. Each page binds its widgets in its own
 * onViewCreated by constructing field objects whose callbacks write back through that page's
 * metadata field. Tab buttons and pager pages are matched by index, so their orders must agree.
 */
package app.comic.editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.views.viewpager2.adapter.TabPageCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;

import locale.LocaleNames;
import files.AgeRatingAdapter;
import model.ComicEditEntry;
import rating.AgeRatingNames;
import util.EnumUtils;

public class BasicDataFragment extends Fragment {
    /**
     * Set to true by the only constructor and passed to the story, publish and author pages; the
     * notes page takes no such flag.
     */
    public final boolean showAdvanced;
    public ComicEditorNewActivity activity;
    public ViewPager2 viewPager;
    public View rootView;

    /**
     * The one entry every page writes into; if still null when the view is created, it is taken
     * from the activity or created fresh.
     */
    public ComicEditEntry metadata = null;
    /**
     * Copied into each page when that page is built, so changing it later does not reach pages
     * that already exist.
     */
    public boolean enabled = true;
    public BasicDataFragment.StoryFragment storyFragment;
    public AuthorsFragment authorsFragment;
    public BasicDataFragment.PublishFragment publishFragment;
    public NotesFragment notesFragment;

    /**
     * Android recreates fragments through a public no-argument constructor, so the default state
     * is set here rather than through arguments.
     */
    public BasicDataFragment() {
        this.showAdvanced = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached; the pager and the tab buttons are looked up
        // from it in onViewCreated.
        return inflater.inflate(R.layout.fragment_editor_basic_data, container, false);
    }

    /**
     * Propaga o metadata para os fragments internos
     */
    @Override
    public void onResume() {
        // Only the reference is copied, and bound pages are not bound again. Each field's
        // onValueChanged reads fragment.metadata on every edit, so later edits go to whichever
        // entry is assigned here.
        if (storyFragment != null) {
            storyFragment.metadata = metadata;
        }
        if (publishFragment != null) {
            publishFragment.metadata = metadata;
        }
        if (authorsFragment != null) {
            authorsFragment.metadata = metadata;
        }
        if (notesFragment != null) {
            notesFragment.metadata = metadata;
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // updateTabSelection looks buttons up through rootView, so it must not run before this
        // assignment.
        this.rootView = view;
        // se o metadata para exibir for null e houver uma atividade, usar o metadata
        // do editor da atividade. Se não houver atividade, criar um novo metadata
        if (metadata == null && activity != null)
            metadata = activity.metadata;
        else if (metadata == null) {
            // This branch runs only when no activity is attached, so the new entry belongs to this
            // fragment alone.
            metadata = new ComicEditEntry();
            if (activity != null)
                activity.metadata = metadata;
        }
        viewPager = rootView.findViewById(R.id.metadata_view_pager);
        // With four pages, a limit of 4 keeps every page alive once it is created, so switching
        // tabs does not tear down and rebind the field widgets.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setClipToOutline(true);

        // inicialize os fragmentos só se eles forem null
        // (ou seja, ainda não tenham sido criados)
        if (storyFragment == null)
            storyFragment = new BasicDataFragment.StoryFragment()
                    .setMetadata(metadata, enabled, showAdvanced);
        // A page that already exists is reused with the metadata, enabled and showAdvanced it was
        // first given; a recreated parent view does not pass it new values.
        if (publishFragment == null)
            publishFragment = new BasicDataFragment.PublishFragment()
                    .setMetadata(metadata, enabled, showAdvanced);
        if (authorsFragment == null)
            authorsFragment = new AuthorsFragment()
                    .setMetadata(metadata, enabled, showAdvanced);
        if (notesFragment == null)
            notesFragment = new NotesFragment()
                    .setMetadata(metadata, enabled);

        // The pages are child fragments of this fragment, whichever screen hosts it.
        final FragmentTabAdapter adapter = new FragmentTabAdapter(this);
        // Pages are added in the order story, authors, publishing, notes. tabButtonIds,
        // updateTabSelection and the default item all index into this same order.
        adapter.fragments.add(storyFragment);
        adapter.fragments.add(authorsFragment);
        adapter.fragments.add(publishFragment);
        adapter.fragments.add(notesFragment);
        viewPager.setAdapter(adapter);

        // toggle click
        final int[] tabButtonIds = {R.id.tab_series, R.id.tab_authors, R.id.tab_publishing, R.id.tab_notes};
        // Each listener captures its own copy of the index, so tab i jumps to page i; for example,
        // tab_publishing at index 2 shows publishFragment.
        for (int i = 0; i < tabButtonIds.length; i++) {
            final int index = i;
            rootView.findViewById(tabButtonIds[index]).setOnClickListener(v -> viewPager.setCurrentItem(index));
        }

        // registra o callback de mudança de página
        viewPager.registerOnPageChangeCallback(new TabPageCallback(1, BasicDataFragment.this));

        viewPager.setCurrentItem(0); // Select Story Tab by default
    }

    /**
     * Checks only the tab button whose index equals the pager's current page and unchecks the
     * other three; for example, current item 3 checks only tab_notes. Needs rootView and viewPager
     * from onViewCreated.
     */
    public final void updateTabSelection() {
        // atualizar o botão checado baseado no item atual do view pager
        final int currentItem = viewPager.getCurrentItem();
        final int[] tabButtonIds = {R.id.tab_series, R.id.tab_authors, R.id.tab_publishing, R.id.tab_notes};
        for (int i = 0; i < tabButtonIds.length; i++) {
            final MaterialButton optionsToggleBtn = rootView.findViewById(tabButtonIds[i]);
            optionsToggleBtn.setChecked(i == currentItem);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host context is any other class, activity stays null, and onViewCreated creates
        // its own entry unless metadata was set beforehand.
        if (context instanceof ComicEditorNewActivity) {
            activity = (ComicEditorNewActivity) context;
        }
    }

    /**
     * Fragmento usado para definir coisas como
     * quantidade de histórias e número de histórias
     */
    public static class StoryFragment extends Fragment {
        public View view = null;
        public ComicEditEntry metadata;
        public boolean enabled = true;
        public boolean showAdvanced = true;
        public StoryFragment() {
        }

        /**
         * This chained setter must run before the page's view is created, because onViewCreated
         * binds with whatever metadata and flags are set at that moment.
         */
        public StoryFragment setMetadata(final ComicEditEntry metadata, final boolean enabled, final boolean showAdvanced) {
            this.metadata = metadata;
            this.enabled = enabled;
            this.showAdvanced = showAdvanced;
            return this;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout must hold the ids the story field classes look up, including
            // edit_comic_title, edit_comic_story_count and edit_comic_notes_summary.
            return inflater.inflate(R.layout.fragment_edit_metadata_advanced_story, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // salve para uso posterior
            this.view = view;
            bindStoryFields();
        }

        /**
         * Builds one field object per metadata value, each given the view, the enabled flag and
         * its starting value. When metadata is null it returns before touching any widget.
         */
        public final void bindStoryFields() {
            final boolean enabled = this.enabled;
            // Falls back to getView() when binding is called before onViewCreated has stored the
            // view.
            if (this.view == null) {
                this.view = getView();
            }
            final ComicEditEntry m = metadata;
            if (m == null)
                return;
            new SeriesField(this, view, enabled, m.getSeries());
            new IssueNumberField(this, view, enabled, m.getIssueNumber());
            new AlternateSeriesField(this, view, enabled, m.getAlternateSeries());
            new SeriesGroupField(this, view, enabled, m.getSeriesGroup());
            new TitleField(this, view, enabled, m.getTitle());
            new SummaryField(this, view, enabled, m.getSummary());
            new StorylineField(this, view, enabled, m.getStoryline());
            new StoryNumberField(this, view, enabled, m.getStoryNumber());
            new StoryCountField(this, view, enabled, m.getStoryCount());
            new VolumeField(this, view, enabled, m.getVolume());
            new IssueCountField(this, view, enabled, m.getIssueCount());
            // Linked issues, arc count and arcs also receive showAdvanced; the other story fields
            // do not.
            new LinkedIssuesField(this, view, enabled, showAdvanced, m.getLinkedIssues());
            new ArcNumberField(this, view, enabled, m.getArcNumber());
            new ArcCountField(this, view, enabled, showAdvanced, m.getArcCount());
            new ArcsField(this, view, enabled, showAdvanced, m.getArcs());
        }
    }

    /**
     * Preenche campos como ano de publicação, idioma,
     * classificação etária e afins
     */
    public static class PublishFragment extends Fragment {
        public View view = null;
        public ComicEditEntry metadata;
        public boolean enabled = true;
        public boolean showAdvanced = true;
        public PublishFragment() {
        }

        public PublishFragment setMetadata(final ComicEditEntry metadata, final boolean enabled, final boolean showAdvanced) {
            this.metadata = metadata;
            this.enabled = enabled;
            this.showAdvanced = showAdvanced;
            return this;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout must hold edit_comic_publishing_year, edit_comic_language,
            // edit_comic_language_value, age_ratings, manga_selector and black_and_white_selector.
            return inflater.inflate(R.layout.fragment_edit_metadata_advanced_publish, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // salve para uso posterior
            this.view = view;
            bindPublishFields();
        }

        /**
         * Binds the text fields first, then the language row and three spinners. With null
         * metadata it returns early, so no spinner gets an adapter or listener.
         */
        public final void bindPublishFields() {
            final boolean enabled = this.enabled;
            if (this.view == null) {
                this.view = getView();
            }
            final ComicEditEntry m = metadata;
            if (m == null)
                return;

            new PublishingYearField(this, view, enabled, m.getPublishingYear());
            new PublishingMonthField(this, view, enabled, m.getPublishingMonth());
            new PublishingDayField(this, view, enabled, m.getPublishingDay());
            new PublishingPublisherField(this, view, enabled, m.getPublisher());
            new PublishingImprintField(this, view, enabled, m.getImprint());
            new PublishingFormatField(this, view, enabled, m.getFormat());
            new PublishingGenreField(this, view, enabled, showAdvanced, m.getGenre());
            final View clickableLanguage = view.findViewById(R.id.edit_comic_language);
            clickableLanguage.setOnClickListener(new ClickHandler(1, this));
            final TextView languageValue = view.findViewById(R.id.edit_comic_language_value);
            // A non-null language whose name lookup returns 0 leaves the value text as inflated. A
            // null language shows the not-set string.
            if (languageValue != null) {
                if (m.getLanguage() != null) {
                    final int resId = LocaleNames.getStringNameFromLocale(m.getLanguage());
                    if (resId != 0) {
                        languageValue.setVisibility(View.VISIBLE);
                        languageValue.setText(resId);
                    }
                } else {
                    languageValue.setVisibility(View.VISIBLE);
                    languageValue.setText(R.string.not_set);
                }
            }


            // All three spinners reuse AgeRatingAdapter to show their string lists.
            Spinner spinner = view.findViewById(R.id.age_ratings);
            final AgeRatingAdapter adapter =
                    new AgeRatingAdapter(
                            view.getContext(), Arrays.asList(getResources().getStringArray(R.array.new_age_ratings)));
            spinner.setAdapter(adapter);
            spinner.setEnabled(enabled);
            // The index found in the values array selects a row of the spinner filled from
            // new_age_ratings, so both arrays must list ratings in the same order.
            final String[] ageRatings = getResources().getStringArray(R.array.new_age_ratings_values);
            // 1 indica classificação não definida
            if (m.getAgeRating() != 1) {
                final String ageRating = AgeRatingNames.nameOf(m.getAgeRating());
                // The first match wins; if nothing matches, the spinner keeps its default
                // position.
                for (int i = 0; i < ageRatings.length; i++) {
                    if (ageRating.equals(ageRatings[i])) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
            spinner.setOnItemSelectedListener(new ChoiceSpinnerListener(this, ageRatings));
            // Maps the manga value's ordinal to a spinner position. Ordinals 1 and 2 keep their
            // number, 3 and 4 swap (ordinal 3 selects position 4, ordinal 4 selects position 3),
            // and any other ordinal selects 0.
            final int mangaIndex = switch (EnumUtils.ordinal(m.getManga())) {
                case 1 -> 1;
                case 2 -> 2;
                case 3 -> 4;
                case 4 -> 3;
                default -> 0;
            };
            Spinner sp = view.findViewById(R.id.manga_selector);
            sp.setEnabled(enabled);
            final AgeRatingAdapter adapterManga =
                    new AgeRatingAdapter(
                            view.getContext(), Arrays.asList(getResources().getStringArray(R.array.manga_entries)));
            sp.setAdapter(adapterManga);
            sp.setSelection(mangaIndex);
            sp.setOnItemSelectedListener(new MangaSelectionListener(this));
            // Ordinals 1 to 3 select the same position; any other ordinal selects position 0.
            final int bwEnum = switch (EnumUtils.ordinal(m.getBlackAndWhite())) {
                case 1 -> 1;
                case 2 -> 2;
                case 3 -> 3;
                default -> 0;
            };
            final Spinner bwSelector = view.findViewById(R.id.black_and_white_selector);
            bwSelector.setEnabled(enabled);
            final AgeRatingAdapter adapterBw =
                    new AgeRatingAdapter(
                            view.getContext(), Arrays.asList(getResources().getStringArray(R.array.bw_options_entries)));
            bwSelector.setAdapter(adapterBw);
            bwSelector.setSelection(bwEnum);
            bwSelector.setOnItemSelectedListener(new BlackWhiteSelectionListener(PublishFragment.this));
        }
    }

    /**
     * Fragmento usado pra coisas como autores do comic
     */
    public static class AuthorsFragment extends Fragment {
        public View view = null;
        public ComicEditEntry metadata;
        public boolean enabled = true;
        public boolean showAdvanced = true;
        public AuthorsFragment() {
        }

        public AuthorsFragment setMetadata(final ComicEditEntry metadata, final boolean enabled, final boolean showAdvanced) {
            this.metadata = metadata;
            this.enabled = enabled;
            this.showAdvanced = showAdvanced;
            return this;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout must hold the widgets the author-role field classes bind to.
            return inflater.inflate(R.layout.fragment_edit_metadata_advanced_authors, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            this.view = view;
            bindAuthorFields();
        }

        /**
         * Reads enabled only after the null check. Every author-role field also receives
         * showAdvanced.
         */
        public final void bindAuthorFields() {
            if (this.view == null) {
                this.view = getView();
            }
            final ComicEditEntry m = metadata;
            if (m == null)
                return;
            final boolean enabled = this.enabled;
            new AuthorField(this, view, enabled, showAdvanced, m.getAuthor());
            new EditorField(this, view, enabled, showAdvanced, m.getEditor());
            new CoverArtistField(this, view, enabled, showAdvanced, m.getCoverArtist());
            new ColoristField(this, view, enabled, showAdvanced, m.getColorist());
            new FlatterField(this, view, enabled, showAdvanced, m.getFlatter());
            new InkerField(this, view, enabled, showAdvanced, m.getInker());
            new LettererField(this, view, enabled, showAdvanced, m.getLetterer());
        }
    }

    /**
     * Este fragmento lida com metadados que não cabem nas outras
     * categorias, como notas, scan, review e site web
     */
    public static class NotesFragment extends Fragment {
        public View view = null;
        public ComicEditEntry metadata;
        public boolean enabled = true;
        public NotesFragment() {
        }

        /**
         * Takes no showAdvanced, because none of the four notes fields use it.
         */
        public NotesFragment setMetadata(final ComicEditEntry metadata, final boolean enabled) {
            this.metadata = metadata;
            this.enabled = enabled;
            return this;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout must hold edit_comic_notes_notes, edit_comic_notes_scan,
            // edit_comic_notes_review and edit_comic_notes_web.
            return inflater.inflate(R.layout.fragment_edit_metadata_advanced_notes, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // salve para uso posterior
            this.view = view;
            bindNotesFields();
        }

        /**
         * Binds four plain text fields; with null metadata it returns before creating any of them.
         */
        public final void bindNotesFields() {
            final boolean enabled = this.enabled;
            if (this.view == null) {
                this.view = getView();
            }
            final ComicEditEntry m = metadata;
            if (m == null)
                return;

            new NotesTextField(this, view, enabled, m.getNotes());
            new ScanField(this, view, enabled, m.getScan());
            new ReviewField(this, view, enabled, m.getReview());
            new WebField(this, view, enabled, m.getWeb());
        }
    }
}
