/*
 * Binds a list of Audio items to RecyclerView rows, each showing the title and a round badge with
 * the item number, colored from the title. On a row tap it loads that item's full details from a
 * per-language JSON asset and opens the text slide viewer with them. The adapter passes its own
 * list to every ViewHolder, so taps are resolved against the same list the adapter binds. The tap
 * handler also resets and writes shared fields in GlobalVars before any activity starts.
 */
package com.velvovia.coritosadventistas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;

class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> {
    private final Activity context;
    private final ArrayList<Audio> audios;

    static class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView txtTitulo;
        ImageView letterImage;
        private final ArrayList<Audio> cantosList;

        /**
         * Keeps the adapter's list and the Activity context. The click listener is attached once
         * here, so it reads the row's current layout position when the tap happens rather than a
         * position fixed at creation.
         */
        ViewHolder(View v, final ArrayList<Audio> list, Context context) {
            super(v);
            cantosList = list;
            txtTitulo = v.findViewById(R.id.txtTitulo);
            letterImage = v.findViewById(R.id.image_view);
            this.context = context;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalVars.idxNavigated = -1;
                    GlobalVars.viewType = "";
                    // getLayoutPosition returns -1 when the holder is not laid out, and it can
                    // point past the end if the list shrank. Either case falls through to the
                    // invalid-item toast.
                    if (getLayoutPosition() >= 0 && getLayoutPosition() < cantosList.size()) {
                        Audio selectedCanto = cantosList.get(getLayoutPosition());
                        Audio fullCanto = new Audio();

                        String lang = UtilitiesSettings.getInstance(view.getContext()).getDefaultLanguage();

                        // The asset path is the language code, a slash, then the item number plus
                        // .json, e.g. es/12.json for number 12 in language es.
                        String jsonCantoDetalles = Utilities.getInstance(view.getContext()).getJsonStringFromAsset(lang +
                                "/" + selectedCanto.getNumero() + ".json");

                        JsonObject jObject = JsonParser.parseString(jsonCantoDetalles).getAsJsonObject();
                        Gson gson = new Gson();

                        // Each top-level value is parsed as an Audio, and each parse overwrites
                        // the previous one, so only the last entry survives. An object with no
                        // entries leaves the empty Audio created above.
                        for (Map.Entry<String, JsonElement> entry : jObject.entrySet()) {
                            fullCanto = gson.fromJson(entry.getValue(), Audio.class);
                        }

                        GlobalVars.lastClickedPosition = getLayoutPosition();
                        // Make intent based on user defined preferences
                        if (CommonHimnarioSettings.getInstance(view.getContext()).getDefaultViewerType().equals("MickecastViewer")) {
                            Intent intent = new Intent(view.getContext(), TextSlideViewActivity.class);
                            intent.putExtra("objPassed", fullCanto);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            view.getContext().startActivity(intent);
                        }
                    } else {
                        Utilities.showToast(context, R.string.invalid_hymn, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    AudioListAdapter(Activity context, ArrayList<Audio> itemList) {
        this.context = context;
        this.audios = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.canto_item, parent, false);

        // Every holder receives the same list reference, so changes to that list are seen by the
        // click handler without rebinding.
        return new ViewHolder(v, this.audios, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitulo.setText(audios.get(position).getTituloAlone());
        String number = audios.get(position).getNumero();
        // The color is derived from the title text, so items with the same title get the same
        // badge color.
        int color = ColorGenerator.MATERIAL.getColor(audios.get(position).getTituloAlone());

        TextDrawable drawable = TextDrawable
                .builder()
                .buildRound(number, color);

        holder.letterImage.setImageDrawable(drawable);
    }


    @Override
    public int getItemCount() {
        return audios.size();
    }
}
