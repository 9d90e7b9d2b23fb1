/*
 * Records an action on task 1 as lisi, fetches the first contract for user id "2", and opens the
 * contract info screen with that contract's JSON and id as extras. It then checks the pie chart's
 * total and per-slice counts, the bar chart's month buckets and the work-time chart's used hours,
 * and finally switches the bar chart to days. The action is recorded before the contract screen
 * opens, so the month and day buckets hold today's hours.
 */
package com.dalvinia.mobliepm.task;

import android.content.Intent;
import android.os.Looper;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.view.contract.ContractInfoActivity;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContractInfoTest extends TaskTestBase {

    @Test
    public void theContractShowsItsTaskCountsAndTheHoursWorkedOnItByMonthOrDay() {
        TaskDetailActivity detail = openTask(taskList("lisi"), 1);
        recordAction(detail, "巡检", false);
        waitFor("the history", () -> history(detail).size() == 1);
        // A one-element array lets the anonymous handler pass the response out, because a captured
        // local must be effectively final. The callback fills slot 0, and the waitFor condition
        // below watches for it.
        JSONObject[] contract = new JSONObject[1];
        HttpCommon.Contract.findContractListByUserId("2", new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Keeps only the first contract in the response's "data" array. If "data" is
                // absent, optJSONArray returns null and this line throws.
                contract[0] = response.optJSONArray("data").optJSONObject(0);
            }
        });
        waitFor("the contract", () -> contract[0] != null);
        // The screen gets the contract twice: as its full JSON string and as its numeric id.
        ContractInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), ContractInfoActivity.class)
                .putExtra("contractInfo", contract[0].toString())
                .putExtra("id", contract[0].optInt("id")));
        PieChart pie = info.findViewById(R.id.pie_chart);
        assertEquals("总数 2", pie.getCenterText().toString());
        List<Float> counts = new ArrayList<>();
        for (Entry entry : pie.getData().getDataSets().get(0).getYVals()) {
            counts.add(entry.getVal());
        }
        // Slice values are compared in the data set's entry order, so they must sum to the total
        // of 2 shown in the centre text.
        assertEquals(Arrays.asList(0f, 1f, 1f), counts);

        BarChart bar = info.findViewById(R.id.bar_chart);
        // ISO yyyy-MM-dd form, so substring(0, 7) keeps just year and month, the label of a month
        // bucket.
        String today = LocalDate.now().toString();
        // The bar data arrives after the screen opens, so it is read only once it is non-null.
        waitFor("the months", () -> bar.getData() != null);
        assertEquals(Collections.singletonList(today.substring(0, 7)), bar.getData().getXVals());
        // The single month bucket holds the 8 hours of the one recorded action.
        assertEquals(8f, bar.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0);
        // Advances the Robolectric main looper clock by three seconds, running posts delayed
        // within that window, before the work-time value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reads the field reflectively by name and unboxes it as a float, so renaming it in the
        // chart view breaks this check.
        assertEquals(8f, (float) ReflectionHelpers.getField(info.findViewById(R.id.work_time_chart), "mUsedWorkTime"), 0);
        click(info, R.id.day);
        // Day mode replaces the month label with today's full date.
        waitFor("the days", () -> bar.getData().getXVals().equals(Collections.singletonList(today)));
    }
}
