package com.lanrevan.dispatch;

public abstract class BaseExecutor {
}
