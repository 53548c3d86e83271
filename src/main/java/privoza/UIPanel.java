/*
 * Builds the Swing side panel of controls and turns each control event into changes to shared
 * Globals fields, to PRIVOZA.doc, or into a rebuild of the model. The grid controls only change
 * display settings and repaint the main screen. The division count, type, blade size, horizontal
 * line, subdivision and preset controls all lead to rebuildModel. rebuildModel copies the control
 * state into Globals, runs the one generator chosen by the type combo, then repaints the main
 * screen, the GL frame and the crease pattern view. Presets and Reset install a new Doc(400) in
 * PRIVOZA.doc before anything is redrawn.
 */
package privoza;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import seldalia.autogen.AutoInputGenerator;
import seldalia.autogen.RotateGenBud;
import seldalia.autogen.RotateGenBudCylindrical;
import seldalia.autogen.RotateGenConical;
import seldalia.autogen.RotateGenCylindrical;

public class UIPanel extends JPanel
        implements ActionListener, PropertyChangeListener, KeyListener, ItemListener, AdjustmentListener {

    JCheckBox dispGridCheckBox = new JCheckBox("Show Grid", false);
    JButton gridSmallButton = new JButton("x2");
    JButton gridLargeButton = new JButton("x1/2");
    JButton gridChangeButton = new JButton("Set");
    JFormattedTextField textFieldGrid;

    JPanel gridPanel = new JPanel();
    JPanel mainPanel = new JPanel();

    JCheckBox dispVertexCheckBox = new JCheckBox("Show Vertices", false);
    JButton patternResetButton = new JButton("Reset");

    JButton subdivButton = new JButton("Suvdiv");

    JPanel rotateDivNumPanel = new JPanel();
    /**
     * Entries are parsed with Integer.parseInt in rebuildModel, so every item must stay a plain
     * integer string.
     */
    String[] rotateDivNumStrings = {
            "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "16", "24", "32"
    };
    JComboBox rotateDivNumCombo = new JComboBox(rotateDivNumStrings);

    /**
     * Item text is compared with the literals in itemStateChanged, so renaming an entry means
     * renaming the matching branch as well.
     */
    String[] preDefinedStr = {
            " ",
            "Sphere1",
            "Sphere2",
            "Egg",
            "Hyperboloid",
            "HalfSphere",
            "HalfSphere2",
            "SphereForBud",
            "3Circles"
    };
    JComboBox preDefinedCombo = new JComboBox(preDefinedStr);

    /**
     * Index order matters: rebuildModel maps 0 to RotateGenCylindrical, 1 to RotateGenConical, 2
     * to RotateGenBudCylindrical and 3 to RotateGenBud, and actionPerformed matches the two
     * cylinder names literally.
     */
    String[] rotateTypeStr = { "Blades-Cylinder", "Blades-Disc", "Gussets-Cylinder", "Gussets-Disc" };
    JComboBox rotateTypeCombo = new JComboBox(rotateTypeStr);

    JCheckBox ckBoxDrawHLine = new JCheckBox("Draw Horizontal Line", true);

    JCheckBox ckBoxShowHelp = new JCheckBox("Show Manual", Globals.bShowHelp);

    JFormattedTextField textFieldFlapMargin;
    /**
     * The range is 0..410 with a visible amount of 10, so Swing lets the value reach at most 400.
     * rebuildModel divides by 100, which gives a flap margin of 0.0 to 4.0, and the starting value
     * of 50 means 0.5.
     */
    JScrollBar scrollBarFlapMargin = new JScrollBar(JScrollBar.HORIZONTAL, 50, 10, 0, 410);
    JLabel flapMarginLabel;

    /**
     * Main drawing view, set only in the constructor and repainted after most control changes.
     */
    MainScreen screen;

    public UIPanel(MainScreen mainScreen) {
        // These initial selections happen before the item listeners are registered and before
        // screen is set, so they cause no rebuildModel call; index 3 selects "6".
        rotateTypeCombo.setSelectedIndex(0);

        rotateDivNumCombo.setSelectedIndex(3);

        preDefinedCombo.addItemListener(this);

        rotateDivNumCombo.addItemListener(this);

        this.screen = mainScreen;
        this.setPreferredSize(new Dimension(220, 400));

        mainPanel.setLayout(new GridBagLayout());

        int rowCount = 0;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        dispGridCheckBox.addActionListener(this);
        gridSmallButton.addActionListener(this);
        gridLargeButton.addActionListener(this);
        dispVertexCheckBox.addActionListener(this);
        // A programmatic setSelected fires no ActionEvent, so Globals.dispVertex is set by hand to
        // match the box.
        dispVertexCheckBox.setSelected(true);

        Globals.dispVertex = true;

        scrollBarFlapMargin.addAdjustmentListener(this);

        this.setLayout(new FlowLayout());

        // Grid panel
        {
            JPanel divideNumSpecPanel = new JPanel();
            JLabel gridLabel = new JLabel("Resolution");
            // The "#" pattern shows a whole number, but the Set button reads the raw text rather
            // than this formatted value.
            textFieldGrid = new JFormattedTextField(new DecimalFormat("#"));
            textFieldGrid.setColumns(2);
            textFieldGrid.setValue(new Integer(8));
            textFieldGrid.setHorizontalAlignment(JTextField.RIGHT);
            gridChangeButton.addActionListener(this);
            divideNumSpecPanel.add(gridLabel);
            divideNumSpecPanel.add(textFieldGrid);
            divideNumSpecPanel.add(gridChangeButton);

            JPanel gridButtonsPanel = new JPanel();
            gridButtonsPanel.add(gridSmallButton);
            rowCount++;

            gridButtonsPanel.add(gridLargeButton);
            rowCount++;

            // The count is reset so the two buttons inside gridButtonsPanel are not counted;
            // gridPanel ends up with four rows.
            rowCount = 0;

            gridPanel.add(dispGridCheckBox);
            rowCount++;

            gridPanel.add(dispVertexCheckBox);
            rowCount++;

            gridPanel.add(divideNumSpecPanel);
            rowCount++;

            gridPanel.add(gridButtonsPanel);
            rowCount++;

            gridPanel.setLayout(new GridLayout(rowCount, 1, 10, 2));
            this.add(gridPanel);

        }

        JPanel rotatePanel = new JPanel();
        rowCount = 0;

        JLabel rotateDivNumLabel = new JLabel("Divsion Number");
        rotateDivNumCombo.addActionListener(this);
        rotateDivNumPanel.add(rotateDivNumLabel);
        rotateDivNumPanel.add(rotateDivNumCombo);

        rotatePanel.add(rotateDivNumPanel);
        rowCount++;

        JPanel preDefinedPanel = new JPanel();
        JLabel preDefinedLabel = new JLabel("Load");
        preDefinedCombo.addActionListener(this);
        preDefinedPanel.add(preDefinedLabel);
        preDefinedPanel.add(preDefinedCombo);

        JPanel typePanel = new JPanel();
        JLabel TypeLabel = new JLabel("Type");
        rotateTypeCombo.addActionListener(this);
        typePanel.add(TypeLabel);
        typePanel.add(rotateTypeCombo);

        rotatePanel.add(preDefinedPanel);
        rowCount++;

        rotatePanel.add(typePanel);
        rowCount++;

        JPanel flapMarginPanel = new JPanel();
        NumberFormat doubleValueFormat = NumberFormat.getNumberInstance();
        doubleValueFormat.setMinimumFractionDigits(1);
        textFieldFlapMargin = new JFormattedTextField(doubleValueFormat);
        textFieldFlapMargin.setColumns(3);
        textFieldFlapMargin.setValue(new Double(Globals.flapMargin));
        textFieldFlapMargin.setHorizontalAlignment(JTextField.RIGHT);
        textFieldFlapMargin.addPropertyChangeListener(this);

        // The label shows the raw scroll bar value, starting at 50, while the margin actually used
        // is that value divided by 100.
        flapMarginLabel = new JLabel("BladeSize 50");
        flapMarginPanel.add(flapMarginLabel);
        rotatePanel.add(flapMarginPanel);
        rowCount++;

        rotatePanel.add(scrollBarFlapMargin);
        rowCount++;

        rotatePanel.add(ckBoxDrawHLine);
        rowCount++;

        rotatePanel.add(ckBoxShowHelp);
        rowCount++;

        rotatePanel.add(subdivButton);
        rowCount++;

        rotatePanel.add(patternResetButton);
        rowCount++;

        // rowCount is 9 here, one GridLayout row for each component added to rotatePanel; the
        // layout can be set after adding because GridLayout arranges components only at layout
        // time.
        rotatePanel.setLayout(new GridLayout(rowCount, 1, 10, 2));
        this.add(rotatePanel);

        preDefinedCombo.addActionListener(this);
        patternResetButton.addActionListener(this);
        subdivButton.addActionListener(this);
        ckBoxShowHelp.addActionListener(this);
        ckBoxDrawHLine.addActionListener(this);

    }

    /**
     * 入力データとViewの各種設定から、モデルを賦形しなおす。
     */
    public void rebuildModel() {
        // Without a document, or with fewer than two rotate vertices, the method returns before
        // touching Globals or any view.
        if (PRIVOZA.doc == null) {
            return;
        }
        if (PRIVOZA.doc.rotateVertices.size() < 2) {
            return;
        }

        // Globals are filled from the controls before the generator runs. This also replaces any
        // flapMargin set by a preset; for example, a scroll value of 50 gives 0.5.
        Globals.flapMargin = scrollBarFlapMargin.getValue() / 100.0;
        Globals.b_rotate_drawHline = ckBoxDrawHLine.isSelected();

        // Combo items are strings, so index 3 yields "6" and a divNum of 6.
        Globals.rotate_divNum = Integer.parseInt((String) rotateDivNumCombo.getSelectedItem());

        int index = rotateTypeCombo.getSelectedIndex();

        // The index follows rotateTypeStr; any other index runs no generator, but the views are
        // still repainted.
        switch (index) {
            case 0:
                new RotateGenCylindrical().generate();
                break;
            case 1:
                new RotateGenConical().generate();
                break;
            case 2:
                new RotateGenBudCylindrical().generate();
                break;
            case 3:
                new RotateGenBud().generate();
                break;
        }

        screen.repaint();

        PRIVOZA.glFrame.repaint();

        // resetView comes before repaint so the crease pattern is drawn with the reset view.
        PRIVOZA.creasePatternFrame.screen.resetView();

        PRIVOZA.creasePatternFrame.screen.repaint();

    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A combo fires DESELECTED for the old item and SELECTED for the new one; reacting only to
        // SELECTED gives one rebuild per change.
        if (e.getItemSelectable() == rotateDivNumCombo) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                rebuildModel();

            }
        } else if (e.getItemSelectable() == preDefinedCombo) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                String type = (String) preDefinedCombo.getSelectedItem();
                // Every preset first resets the main screen's affine transform, and most branches
                // then install a fresh Doc(400) before filling it.
                screen.resetAffineTransform();
                if (type == " ") {
                    Globals.flapMargin = 0.0;
                    PRIVOZA.doc = new Doc(400);
                    screen.setDispGrid(true);
                    dispGridCheckBox.setSelected(true);
                    screen.repaint();
                    PRIVOZA.doc.model = null;
                    PRIVOZA.creasePatternFrame.screen.repaint();
                    PRIVOZA.glFrame.repaint();
                } else if (type == "Sphere1") {
                    PRIVOZA.doc = new Doc(400);
                    // This 0.3, and the 0.0 values below, are overwritten by rebuildModel at the
                    // end whenever the new document has at least two rotate vertices.
                    Globals.flapMargin = 0.3;
                    AutoInputGenerator.set(AutoInputGenerator.TYPE.SPHERE_FOR_CYLINDRICAL_TYPE);
                    screen.repaint();
                } else if (type == "Sphere2") {
                    Globals.flapMargin = 0.0;
                    PRIVOZA.doc = new Doc(400);
                    new RotateGenConical().setSphere();
                    screen.repaint();
                } else if (type == "Egg") {
                    Globals.flapMargin = 0.0;
                    PRIVOZA.doc = new Doc(400);
                    new RotateGenConical().setEgg();
                    screen.repaint();
                } else if (type == "Hyperboloid") {
                    Globals.flapMargin = 0.0;
                    PRIVOZA.doc = new Doc(400);
                    new RotateGenCylindrical().setHyperboloid();
                    screen.repaint();
                } else if (type == "HalfSphere") {
                    PRIVOZA.doc = new Doc(400);
                    new RotateGenCylindrical().setHalfSphere();
                    screen.repaint();
                } else if (type == "HalfSphere2") {
                    PRIVOZA.doc = new Doc(400);
                    new RotateGenCylindrical().setHalfSphere2();
                    screen.repaint();
                } else if (type == "SphereForBud") {
                    PRIVOZA.doc = new Doc(400);
                    new RotateGenBud().setSphereForBud();
                    screen.repaint();
                } else if (type == "3Circles") {
                    // Unlike the other presets, this one keeps the current document instead of
                    // creating a new Doc.
                    AutoInputGenerator.set(AutoInputGenerator.TYPE.CIRCLE3);
                    screen.repaint();
                }

                // Every preset ends in a rebuild, which returns early when the loaded input has
                // fewer than two rotate vertices.
                rebuildModel();

            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {

        // preDefinedCombo also delivers action events, but its selections are handled in
        // itemStateChanged; action events from rotateDivNumCombo likewise match no branch here.
        if (ae.getSource() == preDefinedCombo && "comboBoxChanged".equals(ae.getActionCommand())) {
            // selection changes are handled in itemStateChanged
        } else if (ae.getSource() == rotateTypeCombo) {
            // The blade size scroll bar is enabled only for the two cylinder types.
            scrollBarFlapMargin.setEnabled(rotateTypeCombo.getSelectedItem() == "Blades-Cylinder"
                    || rotateTypeCombo.getSelectedItem() == "Gussets-Cylinder");

            rebuildModel();

            PRIVOZA.glFrame.repaint();

        } else if (ae.getSource() == ckBoxShowHelp) {
            Globals.bShowHelp = ckBoxShowHelp.isSelected();
            screen.repaint();

        } else if (ae.getSource() == patternResetButton) {
            // Reset clears the document and the view transform but does not call rebuildModel, so
            // it repaints the three views directly.
            Globals.flapMargin = 0.0;
            PRIVOZA.doc = new Doc(400);
            screen.resetAffineTransform();

            PRIVOZA.mainFrame.mainScreen.repaint();
            PRIVOZA.creasePatternFrame.screen.repaint();
            PRIVOZA.glFrame.repaint();

        } else if (ae.getSource() == subdivButton) {
            // subdiv runs before rebuildModel so the rebuild uses the subdivided document.
            PRIVOZA.doc.subdiv();
            rebuildModel();

            screen.repaint();

        } else if (ae.getSource() == dispGridCheckBox) {
            screen.setDispGrid(dispGridCheckBox.isSelected());

        } else if (ae.getSource() == gridSmallButton) {
            // Doubles the grid while it is below 65, so 64 becomes 128, the largest reachable
            // value.
            if (Globals.gridDivNum < 65) {
                Globals.gridDivNum *= 2;
                textFieldGrid.setValue(new Integer(Globals.gridDivNum));
                screen.repaint();
            }
        } else if (ae.getSource() == gridLargeButton) {
            // Halves with integer division while the grid is above 3, for example 8 to 4 to 2,
            // after which it stops; odd values round down, so 5 becomes 2.
            if (Globals.gridDivNum > 3) {
                Globals.gridDivNum /= 2;
                textFieldGrid.setValue(new Integer(Globals.gridDivNum));
                screen.repaint();
            }
        } else if (ae.getSource() == dispVertexCheckBox) {
            Globals.dispVertex = dispVertexCheckBox.isSelected();
            screen.repaint();
        } else if (ae.getSource() == gridChangeButton) {
            try {

                // Non-numeric text throws and is only printed, and values outside 3..127 are
                // ignored without feedback.
                int val = Integer.valueOf(textFieldGrid.getText());// 変換
                System.out.println("type");
                if (val < 128 && val > 2) {
                    textFieldGrid.setValue(val);
                    Globals.gridDivNum = val;
                    screen.repaint();
                }

            } catch (Exception e) {
                System.out.println(e);
            }

        } else if (ae.getSource() == ckBoxDrawHLine) {
            // rebuildModel reads ckBoxDrawHLine itself, so no Globals update is needed here.
            rebuildModel();
            screen.repaint();
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // This fires for every bound property of the field, not only its value, and rebuildModel
        // reads the scroll bar rather than this field.
        if (e.getSource() == textFieldFlapMargin) {
            rebuildModel();
        }

    }

    /**
     * The KeyListener methods are empty, so no key input is handled.
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent ae) {
        // This runs on every value change, including each step of a drag, so the model is rebuilt
        // repeatedly while the thumb moves.
        if (ae.getSource() == scrollBarFlapMargin) {
            flapMarginLabel.setText("BladeSize " + scrollBarFlapMargin.getValue());

            rebuildModel();

        }
    }

}
