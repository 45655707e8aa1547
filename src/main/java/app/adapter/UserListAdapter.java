/*
 * Shows each UserModel in the backing list as one row of a list view, filling three text views of
 * an inflated row layout from the model's getters.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.models.UserModel;

import java.util.List;

public class UserListAdapter extends ArrayAdapter<UserModel> {
     public UserListAdapter(Context context, int textViewResourceId, List<UserModel> users) {
        super(context, textViewResourceId, users);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
           // A recycled row is reused as it is, and a new row is inflated only when none is passed
           // in. With a null parent, the layout's root layout parameters are not applied.
           if(view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.kullanicilistrow,null);
        }

        UserModel user = getItem(i);
        // For a null item the row is returned unchanged, so a recycled row keeps the text it
        // showed before.
        if(user != null){
            // get views
            TextView hesapAdiTextView = (TextView) view.findViewById(R.id.hesapAdi);
            TextView kullaniciAdiTextView = (TextView) view.findViewById(R.id.kullaniciAdi);
            TextView endPoint= (TextView) view.findViewById(R.id.endPoint);

            // set account name, user name and end point
            if(hesapAdiTextView != null) hesapAdiTextView.setText(user.getHesapAdi());
            // Each view is null-checked, so a row layout without one of these ids still fills the
            // others.
            if(kullaniciAdiTextView != null) kullaniciAdiTextView.setText(user.getUserName());
            if(endPoint != null) endPoint.setText(user.getEndPoint());

        }
        return view;
    }


}
