int start_tasks(void);
