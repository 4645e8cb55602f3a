/*
 * Computes a parcel's volume weight from three typed dimensions. Calculate reads and checks
 * length, width and height in that order, stops at the first one that is not above zero, and
 * otherwise shows their product divided by 5000. Reset empties the inputs and the result and puts
 * the cursor back on length.
 */
package com.elvanix.akashgangacourier;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

/**
 * Volumetric weight calculator: length x width x height in cm divided by 5000 gives the volume
 * weight in kg.
 */
public class BranchCaculator extends AppCompatActivity {
    EditText edtLength, edtWidth, edtHeight;
    Button btnCalculate, btnReset;
    TextView lblVolWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_caculator);

        edtLength = findViewById(R.id.edtLength);
        edtWidth = findViewById(R.id.edtWidth);
        edtHeight = findViewById(R.id.edtHeight);
        btnCalculate = findViewById(R.id.btnCalculate);
        btnReset = findViewById(R.id.btnReset);
        lblVolWeight = findViewById(R.id.lblVolWeight);

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that a failed check leaves no earlier result on screen.
                lblVolWeight.setText("");

                double length = getMeasure(edtLength);
                // Rejects zero and negatives, as well as empty or unreadable text, which
                // getMeasure turns into 0.
                if (length <= 0) {
                    Toast.makeText(getApplicationContext(), "Enter Valid Length...", Toast.LENGTH_SHORT).show();
                    edtLength.requestFocus();
                    return;
                }
                double width = getMeasure(edtWidth);
                if (width <= 0) {
                    Toast.makeText(getApplicationContext(), "Enter Valid Width...", Toast.LENGTH_SHORT).show();
                    edtWidth.requestFocus();
                    return;
                }
                double height = getMeasure(edtHeight);
                if (height <= 0) {
                    Toast.makeText(getApplicationContext(), "Enter Valid Height...", Toast.LENGTH_SHORT).show();
                    edtHeight.requestFocus();
                    return;
                }

                // Example: 50 x 40 x 30 = 60000, and 60000 / 5000 = 12, shown as "Volume Weight :
                // 12 Kg".
                double volWeight = length * width * height / 5000;
                // The pattern keeps at most three decimals and drops trailing zeros: 11 x 11 x 11
                // = 1331, and 1331 / 5000 = 0.2662, shown as 0.266.
                lblVolWeight.setText("Volume Weight : " + new DecimalFormat("0.###").format(volWeight) + " Kg");
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtLength.setText("");
                edtWidth.setText("");
                edtHeight.setText("");
                lblVolWeight.setText("");
                edtLength.requestFocus();
            }
        });
    }

    // An empty or unreadable measure counts as 0, which the caller refuses.
    private double getMeasure(EditText edtMeasure) {
        try {
            // Trimmed so that spaces around the number still parse; "12.5 " gives 12.5.
            return Double.parseDouble(edtMeasure.getText().toString().trim());
        } catch (Exception ex) {
            return 0;
        }
    }
}
