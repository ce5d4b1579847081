// Stand-in for MPAndroidChart: the legend settings.
package com.github.mikephil.charting.components;

public class Legend {
    /**
     * Only two positions and one form exist here, while MPAndroidChart's Legend also offers
     * others, such as RIGHT_OF_CHART and a CIRCLE form.
     */
    public enum LegendPosition { BELOW_CHART_LEFT, RIGHT_OF_CHART_INSIDE }

    public enum LegendForm { SQUARE }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f, textSize = 10f, xEntrySpace = 6f, yEntrySpace, yOffset, formToTextSpace = 5f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }
}
