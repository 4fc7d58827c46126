/*
 * Shows the settings menu as a RecyclerView list of four MenuItemInfo entries and forwards taps to
 * the host activity. onCreateView binds the host and the list, then setupMenu reposts itself every
 * 200 until viewReady is set before it builds the items and the MenuAdapter. A tap looks up the
 * item by its position, maps its itemId to a section key and passes that key to the host's
 * onResult.
 */
package app.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.settings.MenuAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.drawer.MenuItemInfo;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsFragment extends Fragment {

    public Context context;
    public ResultListener host;
    public RecyclerView recyclerView;
    public ArrayList<MenuItemInfo> menuItems;
    public MenuAdapter adapter;
    /**
     * Checked by setupMenu; while it is false no menu is built.
     */
    public boolean viewReady = false;

    public SettingsFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ayar, container, false);

        // The host activity has to implement ResultListener, or this cast throws
        // ClassCastException when the view is created; openSection calls onResult on it.
        host = (ResultListener) getActivity();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvFrgAyar);

        setupMenu(rootView);

        return rootView;
    }

    public final void setupMenu(View rootView){
        if(!viewReady){
            // Comparing against getView ends the retry chain once this view is no longer the
            // fragment's current one, e.g. after the view has been destroyed.
            new Handler().postDelayed(() -> { if (getView() != rootView) return; setupMenu(rootView); }, 200L);
            return;
        }

        // A new list is made on each build, so running setup again does not add the entries twice.
        menuItems = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        setupExtras();

        // List order is display order, with ids 1, 2, 4, 3; position 2 therefore holds itemId 4,
        // and a tap there opens "profil", because itemClickListener switches on the id, not the
        // position.
        menuItems.add(
                new MenuItemInfo(
                        1,
                        context.getResources().getString(R.string.menuAyarKayitHakkiJeton),
                        context.getResources().getString(R.string.menuAyarKayitHakkiJetonAck),
                        context.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_jeton2)
                )
        );
        menuItems.add(
                new MenuItemInfo(
                        2,
                        context.getResources().getString(R.string.menuAyarGenel),
                        context.getResources().getString(R.string.menuAyarGenelAck),
                        context.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_ayarlar)
                )
        );
        menuItems.add(
                new MenuItemInfo(
                        4,
                        context.getResources().getString(R.string.menuAyarProfil),
                        context.getResources().getString(R.string.menuAyarProfilAck),
                        context.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_profil)
                )
        );
        menuItems.add(
                new MenuItemInfo(
                        3,
                        context.getResources().getString(R.string.menuAyarVeritabani),
                        context.getResources().getString(R.string.menuAyarVeritabaniAck),
                        context.getResources().getDrawable(R.mipmap.icon_128px_renkli_round_veritabani)
                )
        );

        // The adapter gets the same menuItems instance that itemClickListener indexes by position,
        // so positions and items stay matched.
        adapter = new MenuAdapter(context,menuItems,itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public final void setupExtras(){
    }

    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            MenuItemInfo item = menuItems.get(position);
            // Ids of zero or below are ignored, and an id with no case below falls through the
            // switch without effect.
            if(item.itemId <= 0){ return; }

            switch(item.itemId){
                case 3:
                    openSection(SettingsFragment.this, "veritabani", null);
                    break;
                case 4:
                    openSection(SettingsFragment.this, "profil", null);
                    break;
                case 2:
                    openSection(SettingsFragment.this, "sistem", null);
                    break;
                case 1:
                    openSection(SettingsFragment.this, "jeton", null);
                    break;
            }
        }
    };

    /**
     * The host receives only the theme key, with null as the second argument.
     */
    public static void openSection(SettingsFragment fragment, String theme, HashMap<String,Object> params){
        // Any exception from the host call is caught and printed, so a failed section switch
        // leaves this fragment on screen as it was.
        try{
            fragment.host.onResult(theme, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
