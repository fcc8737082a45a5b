package com.renrorex.ims.network.bean.project;

public class TimeInterval {
}
