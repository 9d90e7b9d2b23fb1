package com.dalvinia.mobliepm.task;

import android.content.Intent;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.contract.ContractInfoActivity;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ContractInfoTest extends TaskTestBase {

    @Test
    public void theContractShowsItsTaskCountsAndTheHoursWorkedOnItByMonthOrDay() {
        TaskDetailActivity detail = openTask(taskList("lisi"), 1);
        recordAction(detail, "巡检", false);
        waitFor("the history", () -> history(detail).size() == 1);
        ContractInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), ContractInfoActivity.class)
                .putExtra("contractInfo", "{\"totalTaskCount\":2,\"readyTaskCount\":0,\"runningTaskCount\":1,\"finishedTaskCount\":1}")
                .putExtra("id", 1));
        PieChart pie = info.findViewById(R.id.pie_chart);
        assertEquals("总数 2", pie.getCenterText().toString());
        List<Float> counts = new ArrayList<>();
        for (Entry entry : pie.getData().getDataSets().get(0).getYVals()) {
            counts.add(entry.getVal());
        }
        assertEquals(Arrays.asList(0f, 1f, 1f), counts);

        BarChart bar = info.findViewById(R.id.bar_chart);
        String today = LocalDate.now().toString();
        waitFor("the months", () -> bar.getData() != null);
        assertEquals(Collections.singletonList(today.substring(0, 7)), bar.getData().getXVals());
        assertEquals(8f, bar.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0);
        click(info, R.id.day);
        waitFor("the days", () -> bar.getData().getXVals().equals(Collections.singletonList(today)));
    }
}
