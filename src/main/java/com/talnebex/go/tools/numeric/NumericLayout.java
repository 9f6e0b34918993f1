/*
 * Hosts the calculator screen. Every Button in the keypad grid reports to this fragment, which
 * passes the button's label and the current display text to the Calculator and shows the returned
 * text. The Calculator instance lives as long as the fragment, so its stored operand and operator
 * survive a rebuilt view even though the display is reset to "0".
 */
package com.talnebex.go.tools.numeric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;

public class NumericLayout extends BaseFragment implements View.OnClickListener {
    EditText display;
    Calculator calculator = new Calculator();

    public NumericLayout(Root pnt) {
        super(pnt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__tools_numeric, container, false);

        // Registers this fragment in slot 1 of Root's shared currentfragment array.
        Root.currentfragment[1] = this;

        display = (EditText) v.findViewById(R.id.display);
        display.setText("0");
        // Disabled and with no input type, the display changes only through setText in onClick.
        display.setEnabled(false);
        display.setInputType(0); // no soft keyboard input
        GridLayout keypad = (GridLayout) v.findViewById(R.id.parentGrid);
        // getTouchables collects the touchable views in the grid, and only Buttons get this
        // listener, which is why onClick can cast every view it receives to Button.
        for (View touchable : keypad.getTouchables()) {
            if (touchable instanceof Button) {
                ((Button) touchable).setOnClickListener(this);
            }
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        Button b = (Button) v;
        // The visible label is the key passed to keyPress, so the layout's button text must match
        // the characters Calculator expects, such as "x" for multiply and "+/-".
        String buttonText = b.getText().toString();
        String oldDisplayText = display.getText().toString();
        display.setText(calculator.keyPress(oldDisplayText, buttonText));
    }

}
