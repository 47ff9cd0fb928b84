package doc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import view.CharView;

/**
 * PropertySheet is the preferences editor: a modal dialog that lists the options of a section (all of them for
 * null), each with an editor by its data type. OK applies the changed values and, if asked, saves the profile; Cancel
 * changes nothing.
 */
public class PropertySheet extends JDialog {

    // the options shown, by their index in the option table
    private final int[] mapping;

    // the editor of each option shown, null for a section heading
    private final JComponent[] editors;

    // the value each editor showed when the dialog opened
    private final String[] shown;

    /**
     * Builds the editor and shows it; returns when it is closed.
     * 
     * @param save
     *            whether OK writes the profile to the INI file
     * @param section
     *            the section whose options are shown, or null for all
     */
    public PropertySheet(boolean save, String section) {
        // Modal, so setVisible at the end blocks until OK or Cancel disposes the dialog.
        super(JOptionPane.getFrameForComponent(CharView.currentView), "Preferences", true);
        mapping = Globals.getOptionMapping(section);
        editors = new JComponent[mapping.length];
        shown = new String[mapping.length];

        JPanel options = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        for (int i = 0; i < mapping.length; i++) {
            String tag = Globals.getOptionTag(mapping[i]);
            // One grid row per shown option, so headings and options keep the order of the
            // mapping.
            c.gridy = i;
            c.gridx = 0;
            // A tag starting with "[" is a section heading. It gets no editor, and its editors
            // entry stays null so apply skips it.
            if (tag.startsWith("[")) {
                JLabel heading = new JLabel(tag);
                heading.setFont(heading.getFont().deriveFont(Font.BOLD));
                options.add(heading, c);
                continue;
            }
            options.add(new JLabel(Globals.getOptionDescription(mapping[i])), c);
            editors[i] = createEditor(mapping[i], tag);
            // apply reads the tag back from the name to know which option to set.
            editors[i].setName(tag);
            editors[i].setEnabled(Globals.getOptionEditable(mapping[i]));
            // Taken after the editor is built, so apply sets only what the user changed and
            // untouched options keep their state.
            shown[i] = valueOf(editors[i]);
            c.gridx = 1;
            options.add(editors[i], c);
        }
        JScrollPane scroller = new JScrollPane(options);
        scroller.setPreferredSize(new Dimension(760, 520));

        JButton ok = new JButton("OK");
        // apply runs before dispose, so the values are set by the time the constructor returns.
        ok.addActionListener(e -> {
            apply(save);
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        // Closes without apply: nothing is set or saved.
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        add(scroller, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private static JComponent createEditor(int idx, String tag) {
        // Boolean is tested first, so a boolean option gets a checkbox even when it has a data
        // list.
        if (Globals.getOptionDataType(idx) == Boolean.class) {
            return new JCheckBox("", Globals.getOptionValueBoolean(tag));
        }
        if (Globals.getOptionDataList(idx) != null) {
            // The data list must be a String array.
            JComboBox<String> list = new JComboBox<>((String[]) Globals.getOptionDataList(idx));
            list.setSelectedItem(Globals.getRawOptionValueListString(tag, true));
            return list;
        }
        return new JTextField(Globals.getRawOptionValueString(tag, true), 30);
    }

    private static String valueOf(JComponent editor) {
        if (editor instanceof JCheckBox) {
            // Gives "true" or "false".
            return ((JCheckBox) editor).isSelected() + "";
        }
        if (editor instanceof JComboBox) {
            // This is null when nothing is selected. apply compares with Objects.equals, so null
            // is allowed.
            return (String) ((JComboBox<?>) editor).getSelectedItem();
        }
        return ((JTextField) editor).getText();
    }

    // sets each changed option with force, then saves the profile if asked
    private void apply(boolean save) {
        for (int i = 0; i < mapping.length; i++) {
            String value = (editors[i] == null) ? null : valueOf(editors[i]);
            if ((editors[i] == null) || Objects.equals(value, shown[i])) {
                continue;
            }
            if (editors[i] instanceof JComboBox) {
                // List options are set through setOptionListValue, and the others through
                // setOptionValue.
                Globals.setOptionListValue(editors[i].getName(), value, true);
            } else {
                Globals.setOptionValue(editors[i].getName(), value, true);
            }
        }
        if (save) {
            Globals.save(null, true);
        }
    }
}
