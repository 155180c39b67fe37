/*
 * Builds a screen for arranging and styling a reader's control bar, with a live preview. onCreate
 * first reads the saved position, size, padding, corner radius and four visibility flags from
 * shared preferences into public fields. It then registers fifteen module classes, has the plugin
 * registry load them and bind them into three button containers, and wires long-click, drag,
 * click, slider and checkbox listeners, each given a reference to this activity. The public fields
 * are the state those listeners share. applyControlBarConstraints, applyControlBarLayout and
 * updateVisibility redraw the preview from that state, so a field must be updated before the
 * matching method is called.
 */
package br.com.telbetix.leitor_manga;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import widgets.MessageToast;

import app.ui.util.StorageVolumeUtils;
import app.ui.util.InsetsPadding;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ShapeableCoordinatorLayout;
import br.com.telbetix.leitor_manga.views.ShapeableLinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

import app.backup.ControlBarClickListener;
import app.backup.SliderValueChangeListener;
import app.backup.SplitViewerCheckListener;
import app.backup.SplitViewerDragListener;
import app.backup.LongClickActionListener;

import app.comic.editor.ActionClickListener;
import app.reader.adapter.GlobalLayoutListener;

import slider.SliderLabelFormatter;

import base.ActionHost;

import registry.PluginRegistry;

import readermodules.BrightnessModule;
import readermodules.PageSliderModule;
import readermodules.PageIndicatorModule;
import readermodules.ClockModule;
import readermodules.BatteryModule;
import readermodules.TitleModule;
import readermodules.ProgressModule;
import readermodules.ChapterModule;
import readermodules.RotationModule;
import readermodules.BookmarkModule;
import readermodules.ReadingModeModule;
import readermodules.ZoomLockModule;
import readermodules.SettingsModule;
import readermodules.FilterModule;
import readermodules.AutoScrollModule;

/**
 * The public fields and methods form the interface used by the listener objects created here,
 * since each of them is given this activity.
 */
public class SplitViewerSetupActivity extends ActionHost {
   
    public ConstraintLayout controlsLayout;
    public ViewGroup allButtonsLayout;
    public ViewGroup topBarButtons;
    public ViewGroup pluginsBarView;
    public PluginRegistry pluginRegistry;
    public android.view.View pageSelectionSliderView;
    public android.view.View bottomNavBar;
    public ShapeableLinearLayout contentRollView;
    public ShapeableCoordinatorLayout controlBarLayout;
    public static final int INITIAL_VALUE = 0;
    /**
     * Only read in onBackPressed here; it starts false, so leaving before anything sets it shows
     * no message.
     */
    public boolean hasUnsavedChanges = false;
    /**
     * The same id is used to look up controlBarLayout and as the target of every ConstraintSet
     * call, so both always refer to one view.
     */
    public final int bottomLayoutId = R.id.bottom_layout;
    // A largura disponível para a barra de controle se ela não estiver encostada.
    public int availableWidth = 0;
    // Largura máxima da barra de controle
    public int maxControlBarWidth;
    /**
     * Defaults used when a preference key is absent; they are computed once in onCreate before the
     * preferences are read.
     */
    public int defaultControlBarWidth;
    public int defaultSpacing;
    public int defaultVerticalPadding; 

    /**
     * Position 0 equals INITIAL_VALUE, and every full-width check compares against that constant
     * rather than against a literal.
     */
    public int controlBarPosition; // 0 inteira, 1 esquerda, 2 centro, 3 direita
    public int controlBarWidth;
    public int controlBarRound;
    public int controlBarPaddingVertical;
    public int controlBarPaddingHorizontal;
    public int controlBarMargin;
    /**
     * Visibility flags loaded from preferences with a default of 1; updateVisibility shows a view
     * only when its flag is exactly 1.
     */
    public int pluginBarVisibility;
    public int selectionSliderVisibility;
    public int navBarVisibility;
    public int scrollPreviewVisibility;

    @Override
    public final void onBackPressed() {
        // The message is only shown; the back navigation below still runs, whatever the flag
        // holds.
        if (this.hasUnsavedChanges) {
            MessageToast.show(this, R.drawable.ic_save_loading, R.string.set_buttons_position_exit_saved, 0);
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer_setup_screen_split);

        // On this platform level and later, the content view is given the secondary window
        // background colour and inset padding, so the layout is not drawn under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            var background = findViewById(android.R.id.content);
            background.setBackgroundColor(StorageVolumeUtils.resolveColor(this, R.attr.window_backgroundSecondary));
            StorageVolumeUtils.applyInsets(background, null, InsetsPadding.defaults(), true);
        }

        // The root is the first child of the content view, that is, the top view inflated from the
        // layout set above.
        var root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Must be assigned before the next lines, because defaultControlBarWidth and the width
        // slider's upper bound both read it.
        maxControlBarWidth = 2000;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, root, 1));
        // Caps the 300 dp default at 2000, so on very dense screens the default width still fits
        // the width slider's range.
        defaultControlBarWidth = Math.min(maxControlBarWidth, Utils.dpToPx(300));
        defaultSpacing = Utils.dpToPx(20);
        defaultVerticalPadding = Utils.dpToPx(10);
        // Plugins are registered before load is called on the registry, and load runs only after
        // the views are found.
        pluginRegistry  = new PluginRegistry(2);
        registerPlugins();

        // Recuperar os valores das configurações de preferência
        controlBarPosition = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_controlbar_position", 0);
        // The width, radius, padding and margin values are stored in pixels, since their defaults
        // come from dpToPx.
        controlBarWidth = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_controlbar_width", defaultControlBarWidth);
        controlBarRound = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_controlbar_round", defaultSpacing);
        controlBarPaddingVertical = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_controlbar_padding_vertical", defaultVerticalPadding);
        controlBarPaddingHorizontal = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_controlbar_padding_horizontal", defaultSpacing);
        controlBarMargin = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_controlbar_margin", defaultSpacing);
        pluginBarVisibility = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_visibility_plugin_bar", 1);
        selectionSliderVisibility = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_visibility_selection_slider", 1);
        navBarVisibility = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_visibility_nav_bar", 1);
        scrollPreviewVisibility = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("reader_visibility_scroll_preview", 1);

        // Guardar referência para o layout
        controlsLayout = findViewById(R.id.controls_constraint);
        allButtonsLayout = findViewById(R.id.all_buttons_layout);
        topBarButtons = (ViewGroup) findViewById(R.id.top_bar_buttons);
        pageSelectionSliderView = findViewById(R.id.page_selection_slider_view);
        pluginsBarView = (ViewGroup) findViewById(R.id.plugins_bar_view);
        bottomNavBar = findViewById(R.id.bottom_nav_bar); 
        contentRollView = (ShapeableLinearLayout) findViewById(R.id.content_roll_view); 
        controlBarLayout = (ShapeableCoordinatorLayout) findViewById(bottomLayoutId);
        // The registry is loaded and bound only after the three containers are looked up, because
        // the bind calls take those views.
        pluginRegistry.load(this,false);
        pluginRegistry.bindNavBar(pluginsBarView, null);
        pluginRegistry.bindTopBar(topBarButtons, null);
        pluginRegistry.bindButtons(allButtonsLayout);

        // Runs after binding, so it reaches the buttons the registry has just added; children
        // added later get no long-click listener from here.
        setChildLongClickListeners();

        // One drag listener is set on each container, so a dragged button can be dropped into any
        // of the three bars.
        allButtonsLayout.setOnDragListener(new SplitViewerDragListener(this));
        topBarButtons.setOnDragListener(new SplitViewerDragListener(this));
        pluginsBarView.setOnDragListener(new SplitViewerDragListener(this));
        var btnSalvarPosicao = findViewById(R.id.button_pos_save);
        btnSalvarPosicao.setOnClickListener(new ControlBarClickListener(this,0));

        var btnRestaurarPosicao = findViewById(R.id.button_pos_reset);
        btnRestaurarPosicao.setOnClickListener(new ControlBarClickListener(this,3));

        var btnmenu = findViewById(R.id.menu_button);
        btnmenu.setOnClickListener(new ControlBarClickListener(this,4));
        // Define o layout inicial com base na preferência salva
        applyControlBarConstraints();

        //Ação de abrir os selectores da barra de Controle.
        View btnstyle = findViewById(R.id.edit_style);
        btnstyle.setOnClickListener(new ControlBarClickListener(this,5));

        View btnvisibility = findViewById(R.id.edit_visibility);
        btnvisibility.setOnClickListener(new ControlBarClickListener(this,6));

        View btngesture = findViewById(R.id.edit_gesture);
        btngesture.setOnClickListener(new ControlBarClickListener(this,7));
        
        View btnposition = findViewById(R.id.edit_position);
        btnposition.setOnClickListener(new ControlBarClickListener(this,8));
        // Ações dos Seletores de layout
        MaterialButton btnFull = (MaterialButton) findViewById(R.id.control_bar_style_full);
        MaterialButton btnLeft = (MaterialButton) findViewById(R.id.control_bar_style_left);
        MaterialButton btnCenter = (MaterialButton) findViewById(R.id.control_bar_style_center);
        MaterialButton btnRight = (MaterialButton)  findViewById(R.id.control_bar_style_right);

        // Marks the button matching the saved position; a stored value outside 0 to 3 leaves all
        // four unchecked.
        switch (controlBarPosition) {
            case 0: 
                btnFull.setChecked(true);
                break;
            case 1:
                btnLeft.setChecked(true);
                break;
            case 2:
                btnCenter.setChecked(true);
                break;
            case 3: 
                btnRight.setChecked(true);
                break;
        }
        // Each position button gets its own listener code; the codes are not the position numbers,
        // so they should not be swapped without checking ControlBarClickListener.
        btnFull.setOnClickListener(new ControlBarClickListener(this,9));
        btnLeft.setOnClickListener(new ControlBarClickListener(this,10));
        btnCenter.setOnClickListener(new ControlBarClickListener(this,1));
        btnRight.setOnClickListener(new ControlBarClickListener(this,2));
    View btnreset = findViewById(R.id.reset_style);
        // The full-width button is passed to the reset listener as well.
        btnreset.setOnClickListener(new ActionClickListener(this,11,btnFull));
    // Ações de seleção do tamanho da barra 
    setupSliders();


    // Referências para todos os CheckBox
    CheckBox pluginBarCheckBox = findViewById(R.id.plugin_bar_checkbox);
    CheckBox selectionSliderCheckBox = findViewById(R.id.page_selection_slider_checkbox);
    CheckBox navBarCheckBox = findViewById(R.id.nav_bar_checkbox);
    CheckBox scrollablePreviewCheckBox = findViewById(R.id.scrollable_preview_checkbox);

    // One listener instance serves all four checkboxes and gets all of them, so it can tell which
    // box changed.
    SplitViewerCheckListener splitViewerCheckListener  = new SplitViewerCheckListener(this,pluginBarCheckBox,selectionSliderCheckBox,navBarCheckBox,scrollablePreviewCheckBox);
    // A box is checked for any nonzero stored flag, e.g. a stored 1 checks it and a stored 0
    // clears it.
    pluginBarCheckBox.setChecked(pluginBarVisibility != 0);
    selectionSliderCheckBox.setChecked(selectionSliderVisibility != 0);
    navBarCheckBox.setChecked(navBarVisibility != 0);
    scrollablePreviewCheckBox.setChecked(scrollPreviewVisibility != 0);
    // Listeners are attached after setChecked, so restoring the saved state does not fire them.
    pluginBarCheckBox.setOnCheckedChangeListener(splitViewerCheckListener);
    selectionSliderCheckBox.setOnCheckedChangeListener(splitViewerCheckListener);
    navBarCheckBox.setOnCheckedChangeListener(splitViewerCheckListener);
    scrollablePreviewCheckBox.setOnCheckedChangeListener(splitViewerCheckListener);
    // Define a visibilidade inicial dos elementos com base nas preferências salvas
    updateVisibility();
    }



    // REGISTRO DE PLUGINS
    public final void registerPlugins() {
        // Fifteen modules are registered under three group numbers: two under 2, six under 3 and
        // seven under 1.
        pluginRegistry.register(
            2,
            BrightnessModule.class
        );

        pluginRegistry.register(
            2,
            PageSliderModule.class
        );

        pluginRegistry.register(
            3,
            PageIndicatorModule.class
        );

        pluginRegistry.register(
            3,
            ClockModule.class
        );

        pluginRegistry.register(
            3,
            BatteryModule.class
        );

        pluginRegistry.register(
            3,
            TitleModule.class
        );

        pluginRegistry.register(
            3,
            ProgressModule.class
        );        

        pluginRegistry.register(
            3,
            ChapterModule.class
        );

        pluginRegistry.register(
            1,
            RotationModule.class
        );                

        pluginRegistry.register(
            1,
            BookmarkModule.class
        );                

        pluginRegistry.register(
            1,
            ReadingModeModule.class
        );                

        pluginRegistry.register(
            1,
            ZoomLockModule.class
        );                

        pluginRegistry.register(
            1,
            SettingsModule.class
        );

        pluginRegistry.register(
            1,
            FilterModule.class
        );

        pluginRegistry.register(
            1,
            AutoScrollModule.class
        );
    }

        /**
         * Atualiza a posição do controlBar, salva na preferência
         * e aplica as novas restrições de layout
         * @param newPosition O novo valor (0 inteira, 1 esquerda, 2 centro, 3 direita).
         */
        public final void setControlBarPosition(int newPosition) {
            // Salva a posição e atualiza a variável de instância da classe
            KuroReaderApp.getInstance().preferences.putInt(newPosition,"reader_controlbar_position");
            this.controlBarPosition = newPosition;

            // Habilita/desabilita os sliders relevantes dependendo se está encostado ou não
            boolean isAttached = newPosition != SplitViewerSetupActivity.INITIAL_VALUE;
            findViewById(R.id.width_selector).setEnabled(isAttached);
            findViewById(R.id.margin_selector).setEnabled(isAttached);

            // Aplica as alterações de constraint imediatamente
            applyControlBarConstraints();
        }

        public final void setupSliders() {
        // Referências para todos os seus sliders
        Slider widthSelector =  findViewById(R.id.width_selector);
        Slider roundSelector =  findViewById(R.id.round_selector);
        Slider verticalPaddingSelector =  findViewById(R.id.padding_selector_vertical);
        Slider horizontalPaddingSelector =  findViewById(R.id.padding_selector_horizontal);
        Slider marginSelector =  findViewById(R.id.margin_selector);

        // Estado inicial (desabilitado se a barra ocupar toda a largura)
        boolean isAttached = this.controlBarPosition != SplitViewerSetupActivity.INITIAL_VALUE;
        widthSelector.setEnabled(isAttached);
        marginSelector.setEnabled(isAttached);

        // 1. Defina os valores iniciais de cada slider
        widthSelector.setValueTo(maxControlBarWidth);
        widthSelector.setValue(this.controlBarWidth);
        roundSelector.setValue(this.controlBarRound);
        verticalPaddingSelector.setValue(this.controlBarPaddingVertical);
        horizontalPaddingSelector.setValue(this.controlBarPaddingHorizontal);
        marginSelector.setValue(this.controlBarMargin);

        // 2. Crie UMA ÚNICA instância do nosso "cérebro" de listener
        var unifiedListener = new SliderValueChangeListener(this,verticalPaddingSelector,
                horizontalPaddingSelector,
                marginSelector,
                roundSelector,
                widthSelector);

        // 3. Atribua o MESMO listener a todos os seus sliders
        widthSelector.addOnChangeListener(unifiedListener);
        roundSelector.addOnChangeListener(unifiedListener);
        verticalPaddingSelector.addOnChangeListener(unifiedListener);
        horizontalPaddingSelector.addOnChangeListener(unifiedListener);
        marginSelector.addOnChangeListener(unifiedListener);

        // 4. Defina um Label Formatter comum a todos os sliders
        final SliderLabelFormatter labelFormatter = new SliderLabelFormatter(1);
        
        widthSelector.setLabelFormatter(labelFormatter);
        roundSelector.setLabelFormatter(labelFormatter);
        verticalPaddingSelector.setLabelFormatter(labelFormatter);
        horizontalPaddingSelector.setLabelFormatter(labelFormatter);
        marginSelector.setLabelFormatter(labelFormatter);
    }
        
    /**
     * Aplica as restrições de posicionamento ao ControlBar dentro do ConstraintLayout
     * e chama o método para ajustar suas propriedades de tamanho e estilo.
     */
    public final void applyControlBarConstraints() {
        // The set is cloned from the current layout so that only the bar's side constraints
        // change. In ConstraintSet, 1 and 2 are the left and right sides and 0 is the parent.
        var constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(this.controlsLayout);

        switch (this.controlBarPosition) {
            // Full width and centre both pin both sides to the parent. They differ only in
            // applyControlBarLayout, where full width gets width 0, which stretches between the
            // two sides, while centre gets a fixed width centred between them.
            case 0:
                constraintSet.connect(this.bottomLayoutId, 1, 0, 1);
                constraintSet.connect(this.bottomLayoutId, 2, 0, 2);
                break;
            case 1:
                constraintSet.connect(this.bottomLayoutId, 1, 0, 1);
                // The right constraint is cleared so the bar keeps to the left edge; case 3
                // mirrors this for the right edge.
                constraintSet.clear(this.bottomLayoutId, 2);
                break;
            case 2:
                constraintSet.connect(this.bottomLayoutId, 1, 0, 1);
                constraintSet.connect(this.bottomLayoutId, 2, 0, 2);
                break;
            case 3:
                constraintSet.connect(this.bottomLayoutId, 2, 0, 2);
                constraintSet.clear(this.bottomLayoutId, 1);
                break;
        }
        constraintSet.applyTo(this.controlsLayout);
        // Always followed by the size and style pass, so a change of position also refreshes
        // width, margins and corners.
        applyControlBarLayout();
    }

    /**
     * Aplica o tamanho, margens, padding e cantos da barra de controle.
     */
    public final void applyControlBarLayout() {
        var params = (ConstraintLayout.LayoutParams) controlBarLayout.getLayoutParams();

        // Width 0 under both side constraints makes the bar fill the parent, and all margins are
        // zeroed so it meets both edges.
        if (this.controlBarPosition == SplitViewerSetupActivity.INITIAL_VALUE) {
            params.width = 0;
            params.bottomMargin = 0;
            params.rightMargin = 0;
            params.leftMargin = 0;
            this.controlBarLayout.setPadding(this.controlBarPaddingHorizontal, this.controlBarPaddingVertical,  this.controlBarPaddingHorizontal,  this.controlBarPaddingVertical);
            float round = this.controlBarRound;
            // The full-width bar uses setCornerRadii with two values, while detached positions use
            // the single-value setCornerRadius.
            this.controlBarLayout.setCornerRadii(round, round);
        } else {
            // When the available width is known, the bar is narrowed to fit with margins on both
            // sides. For example, with availableWidth 1080, margin 60 and width 1200, the result
            // is min(1200, 1080 - 120) = 960. While availableWidth is still 0, the saved width is
            // used unchanged.
            params.width = this.availableWidth != 0 
                    ? Math.min(controlBarWidth, availableWidth -  controlBarMargin * 2)
                    :  controlBarWidth;
            params.bottomMargin =  controlBarMargin;
            params.rightMargin =  controlBarMargin;
            params.leftMargin =  controlBarMargin;

            this.controlBarLayout.setPadding(this.controlBarPaddingHorizontal,this.controlBarPaddingVertical,this.controlBarPaddingHorizontal,this.controlBarPaddingVertical);
            this.controlBarLayout.setCornerRadius(this.controlBarRound);
        }
        // The preview's parent must be a ShapeableCoordinatorLayout, or the cast here fails; both
        // get the same radius as the bar.
        contentRollView.setCornerRadius(this.controlBarRound);
        ((ShapeableCoordinatorLayout ) contentRollView.getParent()).setCornerRadius(this.controlBarRound);
        // The params are modified in place and set back last, so the new width and margins take
        // effect in the next layout pass.
        this.controlBarLayout.setLayoutParams(params);
    }

    // Método para alternar a visibilidade com base nas seleções
    public final void updateVisibility() {
        // Each flag maps to VISIBLE when it is exactly 1 and to GONE otherwise, so a hidden view
        // takes up no space in the preview.
        pageSelectionSliderView.setVisibility(selectionSliderVisibility == 1 ? View.VISIBLE : View.GONE);
        pluginsBarView.setVisibility(pluginBarVisibility == 1 ? View.VISIBLE : View.GONE);
        bottomNavBar.setVisibility(navBarVisibility == 1 ? View.VISIBLE : View.GONE);
        contentRollView.setVisibility(scrollPreviewVisibility == 1 ? View.VISIBLE : View.GONE);
        
    }

    public final void setChildLongClickListeners() {
        // Configura o listener de toque longo para cada botão na barra
   
        for(int i = 0; i < allButtonsLayout.getChildCount(); i++){
          var button =  allButtonsLayout.getChildAt(i);
          button.setOnLongClickListener(new LongClickActionListener(this,0));
        }

        for(int i = 0; i < topBarButtons.getChildCount(); i++){
          var button =  topBarButtons.getChildAt(i);
          button.setOnLongClickListener(new LongClickActionListener(this,0));
        }

        for(int i = 0; i < pluginsBarView.getChildCount(); i++){
          var button =  pluginsBarView.getChildAt(i);
          button.setOnLongClickListener(new LongClickActionListener(this,0));
        }
    }

    /**
     * The point is in screen coordinates, and each child's bounds are taken on screen too, so the
     * caller must not pass view-local coordinates.
     */
    public static int indexOfChildAtPoint(SplitViewerSetupActivity sViewerSetup, ViewGroup win, int x, int y) {
        for (int i = 0; i < win.getChildCount(); i++) {
            var v = win.getChildAt(i);

            // Cria um local para armazenar as coordenadas da view.
            var location = new int[2];
            // Obtém a localização da view na tela.
            v.getLocationOnScreen(location);
    
            // Calcula o retângulo ocupado pela view na tela.
            var bounds = new Rect(
                location[0],                    // esquerda
                location[1],                    // topo
                location[0] + v.getWidth(),     // direita (esquerda + largura)
                location[1] + v.getHeight()     // baixo (topo + altura)
            );

            // Verifica se o ponto (x, y) está dentro do retângulo.
            if (bounds.contains(x, y)) {
                // Returns the first child that contains the point. Rect.contains excludes the
                // right and bottom edges, so a point exactly on a shared edge belongs to the next
                // child.
                return i;
            }
        }
        // Retorna -1 se nenhum child contiver o ponto.
        return -1;
    }
}
