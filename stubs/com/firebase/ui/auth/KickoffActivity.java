// Stand-in for FirebaseUI Auth's sign-in screen (its firebase-auth is not served): a local form that signs in a user
// by name and e-mail into the stand-in FirebaseAuth and returns RESULT_OK; Back returns RESULT_CANCELED with no data.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class KickoffActivity extends Activity {
    static final String EXTRA_LOGO = "extra_logo";

    EditText nameField;
    EditText emailField;
    Button signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(32, 32, 32, 32);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, -1);
        if (logo != -1) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            form.addView(logoView);
        }

        nameField = new EditText(this);
        nameField.setHint("Nombre");
        form.addView(nameField);

        emailField = new EditText(this);
        emailField.setHint("Correo electrónico");
        form.addView(emailField);

        signInButton = new Button(this);
        signInButton.setText("Iniciar sesión");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailField.setError("Correo no válido");
                    return;
                }
                String name = nameField.getText().toString().trim();
                // Signs in on the device only, with no password or server check, whereas
                // FirebaseUI authenticates through Firebase Auth and the chosen providers.
                FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(name.isEmpty() ? email : name, email));
                // Only a flag is returned, where FirebaseUI returns a full IdpResponse.
                setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_IDP_RESPONSE, true));
                finish();
            }
        });
        form.addView(signInButton);

        setContentView(form);
    }
}
